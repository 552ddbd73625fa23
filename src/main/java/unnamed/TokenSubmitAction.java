/*
 * Unregisters a client id. handle passes the raw string to PushClient.unregClientId and reports
 * the resulting code. Unlike the app actions, there is no client-id refetch and no retry on 203 or
 * 310.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.action.Action;

public class TokenSubmitAction implements Action {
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
        Bundle b = new Bundle();
        // An empty string returns code 2 with an error text and receiver code -1. This error is
        // built with ClientParams rather than TCMResult.
        if (TextUtils.isEmpty(TCMSParam)) {
            ClientParams retParam = new ClientParams(2,
                    "\u53c2\u6570\u975e\u6cd5\u6216\u7f3a\u5931");
            b.putString("data", retParam.toString());
            receiver.send(-1, b);
        } else {
            int errcode;
            errcode = PushClient.getInstance().unregClientId(TCMSParam);
            // 构造返回码
            {
                TCMResult<Boolean> retParam = new TCMResult<Boolean>();
                retParam.setCode(errcode);
                // data is true only for code 0. Receiver code 0 is sent for every attempt, so a
                // non-zero code gives data false with receiver code 0.
                retParam.setData(errcode == 0);
                b.putString("data", retParam.toString());
                receiver.send(0, b);
            }
        }
    }

}
