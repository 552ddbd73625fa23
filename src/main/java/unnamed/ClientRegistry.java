/*
 * Keeps a persisted registry that maps package names to ClientRegInfo for apps embedding the push
 * service, and picks which app's TCMSService should run. Each public call loads the whole map as
 * JSON through loadMap, edits that copy and writes it back with saveRegistry, so no registry state
 * is held in memory between calls. registerClient, unregisterClient, enableApp and disableApp
 * maintain the calling package's callCount and flag. chooseClient compares the loaded entries with
 * the services and processes ActivityManager reports, and may stop or start other apps' services
 * through stopTcmsService or ServiceChooser.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.tcms.client.ClientRegInfo;
import com.alibaba.tcms.service.TCMSService;
import com.alibaba.tcms.utils.AppCheckUtil;
import com.alibaba.tcms.utils.PushLog;
import com.alibaba.wxlib.log.DumpCenter;
import com.alibaba.wxlib.store.PersistManager;
import com.alibaba.wxlib.util.SysUtil;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 提供client注册/注销, appname<——>RegInfo缓存...功能
 */
public class ClientRegistry implements DumpCenter.IDumpListener {

    private static final String TAG = ClientRegistry.class.getSimpleName();
    /**
     * Created eagerly; the constructor registers the instance with DumpCenter so that dump can
     * print the registry.
     */
    private static ClientRegistry INSTANCE = new ClientRegistry();

    private ClientRegistry() {
        DumpCenter.addListener(this);
    }

    public static ClientRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * 禁用指定app的自启动功能
     */
    public static void disableApp(Context context) {

        // Only an existing entry for the calling package gets flagged; a package that never
        // registered causes no write.
        Map<String, ClientRegInfo> buffer = loadMap(context);
        ClientRegInfo info = buffer.get(context.getPackageName());
        if (info != null) {
            info.disable = true;
            saveRegistry(context, buffer);
        }
    }

    /**
     * 注册一个Client信息到注册表
     * 如果该Client已经注册过，那么更新注册信息
     */
    public static void registerClient(Context context, ClientRegInfo regInfo) {

        Map<String, ClientRegInfo> buffer = loadMap(context);

        // Entries whose package fails the AppCheckUtil service check are dropped, and saved,
        // before the lookup.
        removeUninstalled(context, buffer);

        String appname = context.getPackageName();
        // 检查是否已经注册过, 如果注册过更新注册表
        ClientRegInfo regInfoBuffer = buffer.get(appname);
        if (regInfoBuffer != null) {
            // 更新注册表, 1. clientPriority变大了, 2. appKey变化了
            boolean shouldReset = false;
            // A higher priority or a new non-empty appKey replaces the stored entry with regInfo.
            // Example: stored priority 5 with callCount 3; registering with priority 7 stores
            // regInfo with callCount 1, while registering with priority 5 and the same or an empty
            // appKey keeps the stored entry and raises its count to 4.
            if (regInfo.clientPriority > regInfoBuffer.clientPriority) {
                shouldReset = true;
                buffer.put(appname, regInfo);
            }
            String bufferAppKey = regInfoBuffer.appKey;
            String appKey = regInfo.appKey;
            if (!TextUtils.isEmpty(appKey) && !appKey.equals(bufferAppKey)) {
                shouldReset = true;
                buffer.put(appname, regInfo);
            }
            // regInfo is the object now held in buffer, so setting its count just before saving
            // restarts the stored count at 1.
            if (shouldReset) {
                // 把callcount置成1
                regInfo.callCount = 1;
                saveRegistry(context, buffer);
            } else {
                regInfoBuffer.callCount++;
                saveRegistry(context, buffer);
            }
        } else {
            // 新增
            regInfo.callCount = 1;
            // appname is always filled from the calling package, whatever the caller set.
            regInfo.appname = appname;
            buffer.put(appname, regInfo);
            saveRegistry(context, buffer);
        }
    }

    /**
     * Mirror of disableApp: clears the flag on the calling package's entry and saves, or does
     * nothing when there is no entry.
     */
    public static void enableApp(Context context) {

        Map<String, ClientRegInfo> buffer = loadMap(context);
        ClientRegInfo info = buffer.get(context.getPackageName());
        if (info != null) {
            info.disable = false;
            saveRegistry(context, buffer);
        }
    }

    /**
     * 注销注册信息
     *
     * @return true: 如果这个Client已经没有服务进程(callCount < 1)
     * false: 如果这个Client还有服务进程
     */
    public static boolean unregisterClient(Context context, String appName) {
        // Each call lowers the count by one until it is below 1. Example: callCount 2 takes three
        // calls: 2 to 1 and 1 to 0 each save and return false, and the third sees 0, drops the
        // entry and returns true. An unknown appName returns false.
        Map<String, ClientRegInfo> buffer = loadMap(context);
        if (buffer.containsKey(appName)) {
            ClientRegInfo info = buffer.get(appName);
            if (info.callCount < 1) {
                buffer.remove(appName);
                return true;
            } else {
                info.callCount--;
                saveRegistry(context, buffer);
                return false;
            }
        }
        return false;
    }

    /**
     * 通过appName查询ClientInfo
     */
    public static ClientRegInfo getClientInfo(Context context, String appname) {
        // Returns null when appname has no entry.
        Map<String, ClientRegInfo> buffer = loadMap(context);
        return buffer.get(appname);
    }

    /**
     * Returns the entry whose appname names the package whose service should be used. With
     * isRegister true, a running service is kept only when its owner's priority is at least the
     * caller's; otherwise it is stopped and the caller's own entry is chosen. With isRegister
     * false, the caller's own entry is returned, and if the running service belongs to the caller,
     * another app's service is started first.
     */
    public static ClientRegInfo chooseClient(Context context, boolean isRegister) {
        ClientRegInfo info = null;
        String mypackagename = SysUtil.sApp.getPackageName();
        Map<String, ClientRegInfo> buffer = loadMap(context);

        // 检查注册表, 去掉未安装
        removeUninstalled(context, buffer);

        // 1. 查询当前运行TCMService的packageName
        String runningPackage = findRunningTcmsPackage(context, buffer);
        boolean isTcmsServiceRunning = !TextUtils.isEmpty(runningPackage);
        if (!isRegister) {
            info = buffer.get(mypackagename);
            info.appname = mypackagename;
            // 正在运行的是自己的服务
            if (mypackagename.equals(runningPackage.toString())) {
                // Other live processes that host the service: if there are any, one of them takes
                // over; otherwise the highest-priority registered app still in use is started.
                List<String> packagenames = new ArrayList<String>();
                collectRunningPackages(context, packagenames);
                if (packagenames.contains(mypackagename)) {
                    packagenames.remove(mypackagename);
                }

                if (packagenames.size() == 0) {
                    // 没有其他人在用, 那么检查是否有优先级高的Client并激活服务
                    Set<String> appnameSet = buffer.keySet();
                    // keySet is a view of buffer, so this removes the caller's own entry from
                    // buffer too and keeps it out of the pick.
                    appnameSet.remove(mypackagename);// 去除了自己

                    ClientRegInfo highest = pickHighestPriority(appnameSet, buffer);
                    // A callCount above 0 means the app still has registered users;
                    // pickHighestPriority already skips the others.
                    if (highest != null && highest.callCount > 0) {
                        ServiceChooser.startServiceNoLogin(context, highest.appname, null);
                    }
                } else {
                    // 有人在用
                    ClientRegInfo other;
                    if (packagenames.size() >= 1) {
                        // Process names are tried in ActivityManager's order: the first of the
                        // first two that has a registry entry wins, and its appname is filled in
                        // for startServiceNoLogin.
                        other = buffer.get(packagenames.get(0));
                        if (other != null) {
                            other.appname = packagenames.get(0);
                        }
                        if (other == null && packagenames.size() > 1) {
                            other = buffer.get(packagenames.get(1));
                            if (other != null) {
                                other.appname = packagenames.get(1);
                            }
                        }
                        if (other != null && other == buffer.get(packagenames.get(0))) {
                            other.appname = packagenames.get(0);
                        }
                    } else {
                        other = pickHighestPriority(packagenames, buffer);
                    }
                    if (other != null) {
                        ServiceChooser.startServiceNoLogin(context, other.appname, null);
                    }
                }
            }
        } else {
            if (isTcmsServiceRunning) {
                if (!buffer.containsKey(runningPackage.toString())) {
                    info = buffer.get(mypackagename);
                    if (info == null) {
                        //自己没注册过
                        info = new ClientRegInfo();
                        info.appname = mypackagename;
                        info.clientPriority = 14464800;
                        registerClient(context, info);//先注册 再启动 alive
                    } else {
                        info.appname = mypackagename;
                    }
                } else {
                    ClientRegInfo remote = buffer.get(runningPackage.toString());
                    ClientRegInfo local = buffer.get(mypackagename);
                    if (local != null || remote != null) {

                        if (local != null && remote != null) {
                            // Strictly higher priority wins. On a tie, including when the running
                            // service is the caller's own (local and remote are then the same
                            // entry), the running one is kept and nothing is stopped.
                            if (local.clientPriority > remote.clientPriority) {
                                stopTcmsService(context, runningPackage.toString());
                                //自己注册过 还有优先级比别人高 使用自己事件平台
                                local.appname = mypackagename;
                                info = local;
                            } else {
                                //别人注册过 他的优先级不比我低 无需处理
                                remote.appname = runningPackage.toString();
                                info = remote;
                            }
                        } else {
                            // Only one side has an entry, so the running service is stopped and
                            // that side is used.
                            stopTcmsService(context, runningPackage.toString());
                            if (local != null) {
                                info = local;
                            } else {
                                info = remote;
                            }
                            info.appname = local != null ? info.appname : remote.appname;
                        }
                    } else {
                        //双方都没有注册信息
                        remote = new ClientRegInfo();
                        // The running package is used with the fixed default priority, and no
                        // entry is saved for it.
                        remote.appname = runningPackage.toString();
                        remote.clientPriority = 14464800;

                        info = remote;
                    }
                }
            } else {
                //没事件平台 初始化自己的事件平台
                info = buffer.get(mypackagename);
                // No service is running, so the caller hosts it, first registering itself with the
                // fixed default priority if it has no entry, so its callCount starts at 1.
                if (info == null) {
                    info = new ClientRegInfo();
                    info.appname = mypackagename;
                    info.clientPriority = 14464800;
                    registerClient(context, info);//先注册 再启动 alive
                } else {
                    info.appname = mypackagename;
                }
            }
        }
        return info;

    }

    /**
     * 保存注册表
     */
    private static void saveRegistry(Context context, Map<String, ClientRegInfo> buffer) {
        // The whole map is serialized and replaces the value stored under the V2 key.
        String toJson = RegInfoJsonParser.getInstance().toJson(buffer);
        PersistManager.getInstance().putString(context, "XPUSH_SDK_INFO_V2", toJson);
    }

    /**
     * Reads the older V1 key; in this code only dump uses it.
     */
    public synchronized static Map<String, ClientRegInfo> loadV1Map(Context context) {
        String json = PersistManager.getInstance().getString(context, "XPUSH_SDK_INFO_V1", "");
        return parseMap(json);
    }

    /**
     * 加载注册表
     */
    public synchronized static Map<String, ClientRegInfo> loadMap(Context context) {
        String json = PersistManager.getInstance().getString(context, "XPUSH_SDK_INFO_V2", "");
        return parseMap(json);
    }

    /**
     * Never returns null: empty input, "{}", a parser exception (logged) or a null parse result
     * all yield an empty HashMap.
     */
    private static Map<String, ClientRegInfo> parseMap(String json) {
        Map<String, ClientRegInfo> buffer = new HashMap<String, ClientRegInfo>();
        if (TextUtils.isEmpty(json) || json.equals("{}")) {
            return buffer;
        }

        try {
            buffer = RegInfoJsonParser.getInstance().parseMap(json);
        } catch (Exception e) {
            PushLog.e(TAG, e);
        }

        if (buffer == null) {
            buffer = new HashMap<String, ClientRegInfo>();
        }
        return buffer;
    }

    /**
     * 通过appKey查询appname
     */
    public static String findAppNameByKey(Context context, String appKey) {
        String appname = "";
        if (TextUtils.isEmpty(appKey)) {
            return "";
        }

        if ("1".equals(appKey)) {//appkey是1 只能返回自己
            return SysUtil.sApp.getPackageName();
        }

        Map<String, ClientRegInfo> buffer = loadMap(context);
        if (buffer == null || buffer.isEmpty()) {
            return "";
        }
        // Scans for an entry whose appKey equals the argument and returns its package name.
        // appname is reset to "" after each non-match, so a scan with no hit returns "" rather
        // than the last key.
        Iterator<Map.Entry<String, ClientRegInfo>> iterator = buffer.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ClientRegInfo> entry = iterator.next();
            appname = entry.getKey();
            ClientRegInfo info = entry.getValue();
            if (info != null && appKey.equals(info.appKey)) {
                break;
            } else {
                appname = "";
            }
        }
        return appname;
    }

    /**
     * 通过appname查询appKey  不一定是自己
     */
    public static String findAppKey(Context context, String appKey) {
        // The argument is used as a package name: its entry's appKey is returned, or null when the
        // argument is empty or not registered.
        String key = null;
        if (!TextUtils.isEmpty(appKey)) {
            ClientRegInfo info = ClientRegistry.getClientInfo(context, appKey);
            if (info != null) {
                key = info.appKey;
            }
        }
        return key;
    }

    /**
     * Scans running services for one whose class is TCMSService and returns the first owning
     * package that also has a registry entry; returns "" when there is none, which is why callers
     * test it with TextUtils.isEmpty.
     */
    private static String findRunningTcmsPackage(Context context, Map<String, ClientRegInfo> buffer) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> mRunningProcess = am.getRunningServices(Integer.MAX_VALUE);
        if (mRunningProcess != null && mRunningProcess.size() > 0) {
            for (ActivityManager.RunningServiceInfo amr : mRunningProcess) {
                ComponentName serviceComponentName = amr.service;
                if (TCMSService.class.getName().equals(serviceComponentName.getClassName())) {
                    String appname = serviceComponentName.getPackageName();
                    if (buffer != null && buffer.get(appname) != null) {
                        return appname;// found
                    }
                }
            }
        }
        return "";
    }

    /**
     * Asks the given package's TCMSService to stop by starting it with the stop command extra, the
     * same command ServiceChooser.stopService sends below API 23.
     */
    private static void stopTcmsService(Context context, String packagename) {
        Intent intent = new Intent();
        ComponentName component = new ComponentName(packagename, TCMSService.class.getName());
        intent.setComponent(component);
        intent.putExtra("command", "xpushnative://xpush/serviceStop");
        context.startService(intent);
    }

    private static void removeUninstalled(Context context, Map<String, ClientRegInfo> buffer) {
        // 去掉未安装的
        Set<String> keys = new HashSet<String>();
        Set<String> keySet = buffer.keySet();
        for (String key : keySet) {
            boolean tcmsServiceExists = AppCheckUtil.isTCMServiceExists(context, key);
            if (!tcmsServiceExists) {
                keys.add(key);
            }
        }

        if (!keys.isEmpty()) {
            for (String key : keys) {
                buffer.remove(key);
            }
            saveRegistry(context, buffer);
        }
    }

    @SuppressWarnings("deprecation")
    private static void collectRunningPackages(Context context, List<String> packagenames) {

        // Adds process names, not package names, of running processes that pass the AppCheckUtil
        // check.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
        for (int i = 0; i < procList.size(); i++) {
            ActivityManager.RunningAppProcessInfo proc = procList.get(i);
            String processname = proc.processName;
            if (AppCheckUtil.isTCMServiceExists(context, processname)) {
                packagenames.add(processname);
            }
        }
    }

    private static ClientRegInfo pickHighestPriority(Collection<String> appnameCollection,
                                                     Map<String, ClientRegInfo> buffer) {
        // The best priority starts at 0, so only entries with callCount above 0 and clientPriority
        // above 0 can win, and the strict comparison keeps the first of equal priorities in
        // iteration order. Example: priorities 3 (count 0), 5 and 5 return whichever 5 comes
        // first, with its appname set; null if none qualify.
        int highest = 0;
        ClientRegInfo highestInfo = null;
        for (String mappname : appnameCollection) {
            ClientRegInfo info = buffer.get(mappname);
            if (info == null) {
                continue;
            }
            if (info.callCount > 0) {
                if (info.clientPriority > highest) {
                    highest = info.clientPriority;
                    highestInfo = info;
                    highestInfo.appname = mappname;
                    highestInfo.callCount = info.callCount;
                }
            }
        }
        return highestInfo;
    }

    /**
     * Dump SDKHelper info
     */
    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {

        // Prints only for the "SDKHelper" argument: each package name followed by its entry's
        // toString, first from the V1 key and then from V2.
        if (args == null || args.length < 1) {
            return;
        }

        if (!"SDKHelper".equals(args[0])) {
            return;
        }

        writer.println("SDKHelper V1 Info:");

        Map<String, ClientRegInfo> buffer = loadV1Map(SysUtil.sApp);

        Iterator<Map.Entry<String, ClientRegInfo>> iterator = buffer.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ClientRegInfo> entry = iterator.next();
            writer.println("  " + entry.getKey());
            writer.println("    " + entry.getValue().toString());
        }


        writer.println("SDKHelper V2 Info:");
        buffer = loadMap(SysUtil.sApp);

        iterator = buffer.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ClientRegInfo> entry = iterator.next();
            writer.println("  " + entry.getKey());
            writer.println("    " + entry.getValue().toString());
        }
    }

}
