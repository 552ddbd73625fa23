/*
 * Uploads push logs. handle starts a thread that raises the PushLog level to 3, starts logcat
 * capture, waits 30 seconds, zips and uploads the log directory, and then sets the level to 255.
 * The reply is sent at once, before the upload finishes.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.action.Action;
import com.alibaba.tcms.track.operator.LogTrackOperator;
import com.alibaba.tcms.utils.PushLog;

import java.io.File;

public class LogUploadAction implements Action {
    /**
     * Set only by setContext, since there is no constructor that takes one. setContext must run
     * before handle, because the thread passes this field to runLogcat.
     */
    private Context context;

    @Override
    public Object parser(String params) {
        return parseParam(params);
    }

    @Override
    public void process(Object params, ResultReceiver resultReceiver) {
        handle((String) params, resultReceiver);
    }

    @Override
    public void setContext(Context context) {
        this.context=context;
    }

    @Override
    public boolean checkLogin() {
        return false;
    }

    public String parseParam(String params) {
        return params;
    }

    public void handle(String TCMSParam, ResultReceiver receiver) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PushLog.initLogLevel(3);
                PushLog.runLogcat(context);
                try {
                    // The 30-second wait gives logcat time to capture. An interrupt only ends the
                    // wait early, and the zip and upload still run.
                    Thread.sleep(30000);
                } catch (InterruptedException e) {
                }

                File logFile= LogTrackOperator.getInstance().getLogFileDir();

                LogTrackOperator.getInstance().zipFile(logFile, 3, false);
                LogTrackOperator.getInstance().uploadFile();

                PushLog.initLogLevel(255);
            }
        }).start();
        // Always replies with code 0 and data true, even if the upload later fails.
        TCMResult<Boolean> retParam = new TCMResult<Boolean>();
        retParam.setCode(0);
        retParam.setData(true);
        Bundle b = new Bundle();
        b.putString("data", retParam.toString());
        receiver.send(0, b);
    }

}
