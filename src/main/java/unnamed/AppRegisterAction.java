/*
 * Turns on message push for an app. handle calls PushClient.enableMsgPush with the app key and
 * bool1 as the priority. On code 203 or 310 it fetches the client id, broadcasts it as a client-id
 * update and retries once. The code comes back to the ResultReceiver as a TCMResult string under
 * "data". Unlike the alias actions, only the app key is required.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.action.Action;
import com.alibaba.tcms.action.param.CallTcmsParam;

public class AppRegisterAction implements Action {
    /**
     * Set only by the constructor, because setContext ignores its argument. It is used only for
     * the client-id broadcast.
     */
    private Context context;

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

    public AppRegisterAction(Context context) {
        this.context = context;
    }

    @Override
    public void setContext(Context context) {

    }

    @Override
    public boolean checkLogin() {
        return true;
    }

    public void handle(CallTcmsParam TCMSParam, ResultReceiver receiver) {
        String appkey = TCMSParam.appKey;
        // bool1 is passed through unchanged as the priority, on the first call and on the retry.
        boolean priority = TCMSParam.bool1;

        Bundle b = new Bundle();
        // An empty app key returns result code 2 with an error text and receiver code -1.
        if (TextUtils.isEmpty(appkey)) {
            TCMResult<String> retParam = new TCMResult<String>(2,
                    "\u53c2\u6570\u975e\u6cd5\u6216\u7f3a\u5931");
            b.putString("data", retParam.toString());
            receiver.send(-1, b);
        } else {
            int errcode;
            errcode = PushClient.getInstance().enableMsgPush(appkey, priority);
            if (errcode == 203 || errcode == 310) {
                // 返回203或310时，去拿clientID后重试
                TCMResult<String> getClientRet = PushClient.getInstance().getClientIdV1(TCMSParam.appKey,
                        null);
                // When no client id is obtained, enableMsgPush is not repeated and its first code
                // is reported.
                if (getClientRet.getCode() == 0) {
                    // updateClientID
                    Intent intentUpdateClientID = new Intent("com.alibaba.tcms.TCMSRECEIVER");
                    intentUpdateClientID.putExtra("xpush_type",
                            "com.alibaba.tcms.CLIENTID_UPDATE");
                    intentUpdateClientID.putExtra("xpush_data", getClientRet.getData());
                    context.sendBroadcast(intentUpdateClientID);
                    // register
                    errcode = PushClient.getInstance().enableMsgPush(appkey, priority);
                }
            }
            // 构造返回码
            {
                TCMResult<Boolean> retParam = new TCMResult<Boolean>();
                retParam.setCode(errcode);
                // data is true only for code 0. Receiver code 0 is sent for every request that
                // reached PushClient; for example, 203 after the retry gives data false with
                // receiver code 0.
                retParam.setData(errcode == 0);
                b.putString("data", retParam.toString());
                receiver.send(0, b);
            }
        }
    }

}
