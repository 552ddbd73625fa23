/*
 * Starts and stops the shared TCMSService for the calling app, using ClientRegistry to decide
 * which installed package hosts it. Requests are intents carrying a command extra: from API level
 * 23 (M) they are sent as activity starts to MonitorActivity in the target package, and below that
 * straight to its TCMSService. registerAppKey and unregisterAndStop maintain the caller's registry
 * count, and unregisterAndStop calls stopCurrentService only once that count has run out.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.tcms.client.ClientRegInfo;
import com.alibaba.tcms.service.MonitorActivity;
import com.alibaba.tcms.service.TCMSService;
import com.alibaba.tcms.utils.PushLog;
import com.alibaba.wxlib.store.PersistManager;
import com.alibaba.wxlib.util.SysUtil;

public class ServiceChooser {

    /**
     * 注册AppKey
     */
    public static void registerAppKey(Context context, String appKey) {
        // Uses the same fixed priority ClientRegistry gives new default entries, so this replaces
        // a stored entry only if that entry's priority is lower or the appKey is new and
        // non-empty.
        ClientRegInfo regInfo = new ClientRegInfo();
        regInfo.clientPriority = 14464800;
        regInfo.appKey = appKey;
        ClientRegistry.registerClient(context, regInfo);
    }

    /**
     * 根据条件自行判断是否需要启动外部Service
     *
     * @param pushChannelKey 反馈渠道key
     */
    public static void startServiceIfAbsent(Context context, String pushChannelKey) {
        // Passing isRegistering true may stop another app's service when the caller outranks it.
        // The chosen host is then launched without login, unless SysUtil reports its service
        // already running.
        ClientRegInfo info = chooseClient(context, true);
        PushLog.i("ServiceChooseHelper", "ClientRegInfo, " + info.appKey + " " + info.appname);
        if (!SysUtil.isTcmsServiceExist(info.appname)) {
            launchService(context, info.appname, 0, pushChannelKey);
        } else {
            PushLog.i("ServiceChooseHelper", "TcmsService already exist");
        }
    }

    /**
     * 以登录状态启动服务
     */
    public static void startServiceWithLogin(Context context, String pushChannelKey) {
        // Always sends the start command with withLogin 1, even if the chosen host's service is
        // already running.
        ClientRegInfo info = chooseClient(context, true);
        launchService(context, info.appname, 1, pushChannelKey);
    }

    /**
     * 启动Service
     *
     * @param flag    是否登录状态
     */
    private static void launchService(Context context, String appName, int flag, String pushChannelKey) {
        // appName selects the target package's component, while the appName extra carries the
        // caller's own package; the withLogin extra is the flag as given, 0 or 1 from the callers
        // here.
        Intent intent = new Intent();
        intent.putExtra(ServiceChooser.CMD_XPUSH_URL_KEY, ServiceChooser.CMD_XPUSH_SERVICE_START);
        intent.putExtra(ServiceChooser.CMD_KEY_WITH_LOGIN,  flag);
        intent.putExtra(ServiceChooser.CMD_KEY_APPNAME,  context.getPackageName());
        if (!TextUtils.isEmpty(pushChannelKey)) {
            intent.putExtra("push_channel_key", pushChannelKey);
        }

        Class<?> tcmsServiceClz = TCMSService.class;
        // Android 6.0及以上改为通过MonitorActivity启动
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tcmsServiceClz = MonitorActivity.class;
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        PushLog.i("ServiceChooseHelper", "startService, xpushnative://xpush/serviceStart code:"+flag+" conetxt.getPackageAppName:"+context.getPackageName()+" appname:"+appName+" tcmsservicename:"+tcmsServiceClz.getName());

        intent.setComponent(new ComponentName(appName, tcmsServiceClz.getName()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.startActivity(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * 以未登录状态启动指定app的服务
     */
    public static void startServiceNoLogin(Context context, String appName, String pushChannelKey) {
        launchService(context, appName, 0, pushChannelKey);
    }

    /**
     * 停止当前选中的服务
     */
    public static void stopCurrentService(Context context) {
        // chooseClient(false) returns the caller's own entry and, when the running service is the
        // caller's, first starts another app's service to take over; the caller's service is then
        // stopped.
        ClientRegInfo info = chooseClient(context, false);
        String appname = info.appname;
        Log.d("ServiceChooseHelper", "stopService:" + info.appname);
        stopService(context, appname);
    }

    /**
     * 停用指定service
     *
     * @param appname    可以是本地的也可以是远程的
     */
    public static void stopService(Context context, String appname) {
        Intent intent = new Intent();
        intent.putExtra(ServiceChooser.CMD_XPUSH_URL_KEY, ServiceChooser.CMD_XPUSH_SERVICE_STOP);

        // Android 6.0及以上改为通过MonitorActivity停止
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent.setComponent(new ComponentName(appname, MonitorActivity.class.getName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else {
            intent.setComponent(new ComponentName(appname, TCMSService.class.getName()));
            context.startService(intent);
        }
    }

    /**
     * 注销，（尝试）停用服务
     */
    public static void unregisterAndStop(Context context) {
        boolean needStop = false;
        // unregisterClient returns true only when the caller's count was already below 1, that is,
        // on the call after its count reached 0.
        needStop = ClientRegistry.unregisterClient(context, context.getPackageName());

        if (needStop) {
            stopCurrentService(context);
        }
    }

    /**
     * Keeps the class name of the app's connection listener, so the service can name it later.
     * null clears it.
     */
    public static void saveListenerName(Context context, String listenerName) {
        PersistManager.getInstance().putString(context, "push_connection_listener_name",
                listenerName == null ? "" : listenerName);
    }

    /**
     * 选出优先级最高的client
     */
    public static ClientRegInfo chooseClient(Context context, boolean isRegistering) {
        return ClientRegistry.chooseClient(context, isRegistering);
    }

    /**
     * The command key and stop URL match the literals ClientRegistry.stopTcmsService sends, so
     * both stop paths deliver the same request.
     */
    private static final String CMD_XPUSH_URL_KEY = "command";
    private static final String CMD_XPUSH_SERVICE_STOP = "xpushnative://xpush/serviceStop";
    private static final String CMD_XPUSH_SERVICE_START = "xpushnative://xpush/serviceStart";
    public static final String CMD_KEY_WITH_LOGIN = "withLogin";
    public static final String CMD_KEY_APPNAME = "appName";

}
