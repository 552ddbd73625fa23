/*
 * Returns the push client id for an app. handle passes the app key to PushClient.getClientIdV1 and
 * sends that result back whole as a string under "data". It does no retry and sends no broadcast,
 * so it needs no Context.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.action.Action;
import com.alibaba.tcms.action.param.CallTcmsParam;

public class AppQueryAction implements Action {
    @Override
    public Object parser(String params) {
        return parseParam(params);
    }

    @Override
    public void process(Object params, ResultReceiver resultReceiver) {
        handle((CallTcmsParam) params, resultReceiver);
    }

    public CallTcmsParam parseParam(String params) {
        return CallTcmsParam.parse(params);
    }

    @Override
    public void setContext(Context context) {

    }

    @Override
    public boolean checkLogin() {
        return true;
    }

    public void handle(CallTcmsParam TCMSParam, ResultReceiver receiver) {
        // With no app key, the reply is result code 2 with an error text and receiver code -1.
        if (TextUtils.isEmpty(TCMSParam.appKey)) {
            Bundle b = new Bundle();
            TCMResult<String> retParam = new TCMResult<String>(2,
                    "\u53c2\u6570\u975e\u6cd5\u6216\u7f3a\u5931");
            b.putString("data", retParam.toString());
            receiver.send(-1, b);
        } else {
            TCMResult<String> getClientRet = PushClient.getInstance().getClientIdV1(TCMSParam.appKey,
                    null);
            Bundle b = new Bundle();
            // The client-id result is passed on as it is, including a failing code; receiver code
            // 0 only means the query ran.
            b.putString("data", getClientRet.toString());
            receiver.send(0, b);
        }
    }

}
