/*
 * Returns the push client's clock. handle takes PushClient.currentTimeMillis, wraps it in a
 * TCMResult<Long> with code 0, and sends it under "data" with receiver code 0. The string
 * parameter passes through parser unchanged and is ignored.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.action.Action;

public class ServerTimeAction implements Action {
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
        return true;
    }

    public void handle(String TCMSParam, ResultReceiver receiver) {
        long serverTime = PushClient.getInstance().currentTimeMillis();
        TCMResult<Long> retParam = new TCMResult<Long>();
        retParam.setCode(0);
        // There is no failure path; whatever value PushClient returns is reported as a success.
        retParam.setData(serverTime);
        Bundle b = new Bundle();
        b.putString("data", retParam.toString());
        receiver.send(0, b);
    }

}
