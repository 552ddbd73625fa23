/*
 * Removes a push tag for an app. handle calls PushClient.unsetTag with the app key and str1. On
 * code 203 or 310 it fetches the client id, broadcasts it as a client-id update and retries once.
 * The final code goes back to the ResultReceiver as a TCMResult string under "data". parser and
 * process carry the parsed CallTcmsParam to handle.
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

public class AppStatusAction implements Action {
    public AppStatusAction(Context context){
        // Stored for the client-id broadcast. setContext is empty, so this constructor is where
        // the context must be given.
        this.context=context;
    }
    private Context context;

    @Override
    public Object parser(String params) {
        return parseParam(params);
    }

    @Override
    public void process(Object params, ResultReceiver resultReceiver) {
        // Expects the CallTcmsParam from parser; any other object fails the cast.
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
        String appkey = TCMSParam.appKey;
        String alias = TCMSParam.str1;

        Bundle b = new Bundle();
        // Both the app key and the tag text are required. If either is empty, the reply is result
        // code 2 with an error text and receiver code -1.
        if (!TextUtils.isEmpty(appkey) && !TextUtils.isEmpty(alias)) {
            int errcode;
            errcode = PushClient.getInstance().unsetTag(appkey, alias);
            if (errcode == 203 || errcode == 310) {
                // 返回203或310时，去拿clientID后重试
                TCMResult<String> getClientRet = PushClient.getInstance().getClientIdV1(TCMSParam.appKey,
                        null);
                // If the client-id fetch fails, unsetTag is not retried and the first code is
                // reported.
                if (getClientRet.getCode() == 0) {
                    // updateClientID
                    Intent intentUpdateClientID = new Intent("com.alibaba.tcms.TCMSRECEIVER");
                    intentUpdateClientID.putExtra("xpush_type",
                            "com.alibaba.tcms.CLIENTID_UPDATE");
                    intentUpdateClientID.putExtra("xpush_data", getClientRet.getData());
                    context.sendBroadcast(intentUpdateClientID);
                    //retry
                    errcode=PushClient.getInstance().unsetTag(appkey, alias);
                }
            }
            // 构造返回码
            {
                TCMResult<Boolean> retParam = new TCMResult<Boolean>();
                retParam.setCode(errcode);
                // Only code 0 counts as success. Receiver code 0 is still sent for any code, so a
                // retry that returns 310 replies with data false and receiver code 0.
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

}
