/*
 * Returns the private channel number. handle wraps SysUtil.getPrivateChannelNo in a TCMResult with
 * code 0 and sends it under "data" with receiver code 0. The parameter is passed through parser
 * but ignored, and no context or login check is needed.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.action.Action;
import com.alibaba.wxlib.util.SysUtil;

public class PrivateChannelAction implements Action {
    @Override
    public Object parser(String params) {
        return parseParam(params);
    }

    @Override
    public void process(Object params, ResultReceiver resultReceiver) {
        handle((String) params, resultReceiver);
    }

    public String parseParam(String params) {
        return params;
    }

    @Override
    public void setContext(Context context) {

    }

    @Override
    public boolean checkLogin() {
        return false;
    }

    public void handle(String TCMSParam, ResultReceiver receiver) {
        String privateChannelNo = SysUtil.getPrivateChannelNo();
        TCMResult<String> retParam = new TCMResult<String>();
        retParam.setCode(0);
        retParam.setData(privateChannelNo);
        Bundle b = new Bundle();
        b.putString("data", retParam.toString());
        // There is no error reply; whatever SysUtil returns is sent as the data.
        receiver.send(0, b);
    }

}
