/*
 * Sets a push tag for an app. parser turns the raw string into a CallTcmsParam, and process casts
 * it back and calls handle. handle calls PushClient.setTag with the app key and str1. On code 203
 * or 310 it fetches the client id, broadcasts it as a client-id update and retries once. The final
 * code is sent to the ResultReceiver as a TCMResult string under "data".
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

public class AliasRegisterAction implements Action {

    public AliasRegisterAction(Context context){
        // The context is used only for the client-id broadcast. setContext ignores its argument,
        // so this constructor is the only way to set it.
        this.context=context;
    }
    private Context context;

    @Override
    public Object parser(String params) {
        return parseParam(params);
    }

    @Override
    public void process(Object params, ResultReceiver resultReceiver) {
        // Expects the object made by parser; any other type fails the cast.
        handle((CallTcmsParam) params, resultReceiver);
    }

    public void handle(CallTcmsParam TCMSParam, ResultReceiver receiver) {
        Bundle b = new Bundle();
        // Both the app key and str1 are required. Otherwise the reply has result code 2 with an
        // error text and receiver code -1.
        if (!TextUtils.isEmpty(TCMSParam.appKey)
                && !TextUtils.isEmpty(TCMSParam.str1)) {
            int errcode;
            errcode = PushClient.getInstance().setTag(TCMSParam.appKey,
                    TCMSParam.str1);
            if (errcode == 203 || errcode == 310) {
                // 返回203或310时，去拿clientID后重试
                TCMResult<String> getClientRet = PushClient.getInstance().getClientIdV1(TCMSParam.appKey,
                        null);
                // If fetching the client id also fails, nothing is broadcast or retried, and the
                // first setTag code is reported.
                if (getClientRet.getCode() == 0) {
                    // updateClientID
                    Intent intentUpdateClientID = new Intent("com.alibaba.tcms.TCMSRECEIVER");
                    intentUpdateClientID.putExtra("xpush_type",
                            "com.alibaba.tcms.CLIENTID_UPDATE");
                    intentUpdateClientID.putExtra("xpush_data", getClientRet.getData());
                    context.sendBroadcast(intentUpdateClientID);
                    // retry
                    errcode = PushClient.getInstance().setTag(TCMSParam.appKey,
                            TCMSParam.str1);
                }
            }
            // 构造返回码
            {
                TCMResult<Boolean> retParam = new TCMResult<Boolean>();
                retParam.setCode(errcode);
                // Success means code 0 only. Receiver code 0 says the call ran, not that it
                // worked: if the retry returns 5, the reply carries code 5, data false and
                // receiver code 0.
                retParam.setData(errcode == 0);
                b.putString("data", retParam.toString());
                receiver.send(0, b);
            }
        } else {
            TCMResult<String> retParam = new TCMResult<String>(2,
                    "\u53c2\u6570\u975e\u6cd5\u6216\u7f3a\u5931");
            b.putString("data", retParam.toString());
            receiver.send(-1, b);
        }
    }

    public CallTcmsParam parseParam(String params) {
        return CallTcmsParam.parse(params);
    }

    @Override
    public void setContext(Context context) {

    }

    @Override
    public boolean checkLogin() {
        // Returns true, unlike the log, restart and private-channel actions, which return false.
        return true;
    }

}
