/*
 * Restarts push in debug builds. When SysUtil reports a debug build and the parsed parameter is
 * not null, handle clears the client id through PushClient, pauses 300 ms and ends the process.
 * Otherwise it does nothing, and the receiver is never answered either way.
 */
package unnamed;

import android.content.Context;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.alibaba.tcms.action.Action;
import com.alibaba.wxlib.util.SysUtil;

public class RestartAction implements Action {
    /**
     * Set only by setContext. It must be set before handle, because clearClientId receives it.
     */
    private Context context;

    @Override
    public Object parser(String params) {
        return parseParam(params);
    }

    @Override
    public void process(Object params, ResultReceiver resultReceiver) {
        handle((Integer) params, resultReceiver);
    }

    public Integer parseParam(String params) {
        // Non-numeric text makes parseInt throw NumberFormatException, and handle is then never
        // reached.
        return TextUtils.isEmpty(params) ? null : Integer.parseInt(params);
    }
    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public boolean checkLogin() {
        return false;
    }

    public void handle(Integer param, ResultReceiver resultReceiver) {
        boolean isDebug = SysUtil.isDebug();
        // Only null-ness matters; the number itself is never used.
        if (isDebug && param != null) {
            PushClient.getInstance().clearClientId(context);
            try {
                // A 300 ms pause sits between clearing the id and exiting; an interrupt only
                // shortens it.
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
            System.exit(0);
        }
    }

}
