package unnamed;

import android.util.Log;

/**
 * 打印日志
 *
 */
public final class WVLog {
    /**
     * Off by default and never set in this class, so every method prints nothing until it is
     * turned on.
     */
    private static boolean enabled = false;

    /**
     * 判断enabled的值
     */
    public static boolean isEnabled() {
        // Check this before building log strings so the concatenation is skipped when disabled.
        return enabled;
    }

    /**
     * 打印log
     * @param TAG 标签
     * @param msg 消息
     */
    public static void debug(String TAG,String msg){
        // A null tag or message is dropped instead of being passed to android.util.Log.
        if(enabled && TAG!=null && msg!=null) {
            Log.d(TAG, msg);
        }

    }

    /**
     * 打印log
     * @param TAG 标签
     * @param msg 消息
     */
    public static void error(String TAG,String msg){
        if(enabled && TAG!=null && msg!=null) {
            Log.e(TAG, msg);
        }
    }

    /**
     * 打印log
     * @param TAG 标签
     * @param msg 消息
     */
    public static void info(String TAG,String msg){
        if(enabled && TAG!=null && msg!=null) {
            Log.i(TAG, msg);
        }
    }

    /**
     * 打印log
     * @param TAG 标签
     * @param msg 消息
     */
    public static void verbose(String TAG,String msg){
        if(enabled && TAG!=null && msg!=null) {
            Log.v(TAG, msg);
        }
    }

    /**
     * 打印log
     * @param TAG 标签
     * @param msg 消息
     */
    public static void warn(String TAG,String msg){
        if(enabled && TAG!=null && msg!=null) {
            Log.w(TAG, msg);
        }
    }

}
