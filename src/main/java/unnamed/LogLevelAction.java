/*
 * Sets the push debug level. The string is parsed into an Integer, which handle passes to
 * PushClient.setDebug, and nothing is sent to the receiver. Empty input parses to null and changes
 * nothing.
 */
package unnamed;

import android.content.Context;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.alibaba.tcms.action.Action;

public class LogLevelAction implements Action {
    @Override
    public Object parser(String params) {
        return parseParam(params);
    }

    @Override
    public void process(Object params, ResultReceiver resultReceiver) {
        handle((Integer) params, resultReceiver);
    }

    public Integer parseParam(String params) {
        // Non-numeric text makes parseInt throw NumberFormatException here, before handle runs.
        return TextUtils.isEmpty(params) ? null : Integer.parseInt(params);
    }

    @Override
    public void setContext(Context context) {

    }

    @Override
    public boolean checkLogin() {
        // Returns false, like the other log and restart actions.
        return false;
    }

    public void handle(Integer logLevel, ResultReceiver resultReceiver) {
        if (logLevel != null) {
            PushClient.setDebug(logLevel);
        }
    }

}
