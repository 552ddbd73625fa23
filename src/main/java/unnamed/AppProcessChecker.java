/*
 * Answers whether a named process is running and whether it has foreground importance. Both
 * answers come from findProcess, which scans ActivityManager's running-process list.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

/**
 * Tells whether an app's process is running, and whether it is in the foreground, from the
 * ActivityManager's list of running processes. Since Android 5 that list holds only this app's
 * own processes, which is what the callers ask about.
 */
public class AppProcessChecker {

    /**
     * true if a process named packageName is running.
     */
    public static boolean isRunning(Context context, String packageName) {
        return findProcess(context, packageName) != null;
    }

    /**
     * true if the process named packageName runs with foreground importance.
     */
    public static boolean isForeground(Context context, String packageName) {
        RunningAppProcessInfo info = findProcess(context, packageName);
        // Any importance other than IMPORTANCE_FOREGROUND, including a visible one, counts as not
        // in the foreground.
        return info != null
                && info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * Returns the first process whose name equals packageName exactly, so a process named with a
     * ":" suffix never matches. A null context, package name, service or list gives null, which
     * both callers read as false.
     */
    private static RunningAppProcessInfo findProcess(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (RunningAppProcessInfo info : processes) {
            if (packageName.equals(info.processName)) {
                return info;
            }
        }
        return null;
    }
}
