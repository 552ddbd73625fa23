/*
 * Unbinds an alias for an app. handle calls PushClient.unbindAlias with the app key and str1. On
 * code 203 or 310 it fetches the client id, broadcasts it as a client-id update and retries once.
 * The final code goes to the ResultReceiver as a TCMResult string under "data". parser builds the
 * CallTcmsParam that process casts and passes on.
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

public class AppUnbindAction implements Action {

    /**
     * Set only through the constructor, because setContext ignores its argument. It is needed for
     * the client-id broadcast.
     */
    private Context context;

    public AppUnbindAction(Context context){
        this.context=context;
    }

    @Override
    public Object parser(String params) {
        return parseParam(params);
    }

    @Override
    public void process(Object params, ResultReceiver resultReceiver) {
        // Expects the CallTcmsParam that parser returns; any other type fails the cast.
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
        Bundle b = new Bundle();
        // A missing app key or alias returns result code 2 with an error text and receiver code
        // -1, and unbindAlias is not called.
        if (!TextUtils.isEmpty(TCMSParam.appKey)
                && !TextUtils.isEmpty(TCMSParam.str1)) {
            int errcode;
            errcode = PushClient.getInstance().unbindAlias(
                    TCMSParam.appKey, TCMSParam.str1);
            if (errcode == 203 || errcode == 310) {
                // 返回203或310时，去拿clientID后重试
                TCMResult<String> getClientRet = PushClient.getInstance().getClientIdV1(TCMSParam.appKey,
                        null);
                // Without a client id, there is no broadcast and no retry; the code from the first
                // unbindAlias is what gets reported.
                if (getClientRet.getCode() == 0) {
                    // updateClientID
                    Intent intentUpdateClientID = new Intent("com.alibaba.tcms.TCMSRECEIVER");
                    intentUpdateClientID.putExtra("xpush_type",
                            "com.alibaba.tcms.CLIENTID_UPDATE");
                    intentUpdateClientID.putExtra("xpush_data", getClientRet.getData());
                    context.sendBroadcast(intentUpdateClientID);
                    //retry
                    errcode=PushClient.getInstance().unbindAlias(
                            TCMSParam.appKey, TCMSParam.str1);
                }
            }
            // 构造返回码
            {
                TCMResult<Boolean> retParam = new TCMResult<Boolean>();
                retParam.setCode(errcode);
                // data is true only for code 0. Receiver code 0 marks that unbindAlias was called,
                // not that it succeeded: a final 203 gives data false with receiver code 0.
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
