/*
 * Holds process-wide registries of IM kits and login cores (LoginChannel), each keyed both by
 * account type and by account id, where an id is an app-key prefix plus the lower-cased user id.
 * init must run first, from Application.onCreate: it hands the Application to SysUtil, runs
 * debug-only version checks, calls prepare and starts an optional monitor by reflection. The
 * id-keyed lookups let the first account take over the instance already cached for its type and
 * give each later account a fresh one. Kits are built through YWIMKit constructors by reflection,
 * and the global config is created once, lazily.
 */
package unnamed;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.YWAccountType;
import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;
import com.alibaba.tcms.util.TcmsCheckVersion;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.WxLibCheckVersion;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IMSdkFacade extends ChannelManager
{
	
    /**
     * Set by init and handed to SysUtil and to the monitor's init; null until init runs.
     */
    private static Application application;

    /**
     * volatile makes the double-checked locking in doAutoLogin publish a fully built config to
     * threads that skip the lock.
     */
    private static volatile YWSDKGlobalConfig globalConfig=null;

    /**
     * One kit per account type; filled by getIMKitInstance(type) and by the first id-keyed kit of
     * each type.
     */
    private static HashMap<YWAccountType,Object> imKitsByAccountType= new HashMap<YWAccountType,Object>();

    /**
     * One core per account type; the id-keyed createIMCore only stores a new core here when its
     * type has none yet.
     */
    private static HashMap<YWAccountType,Object> imCoresByAccountType= new HashMap<YWAccountType,Object>();

    /**
     * Keyed by prefix plus lower-cased user id, and also by the aliases updateIMKitInstance adds,
     * so one kit can sit under several keys.
     */
    private static HashMap<String,Object> imKitsByAccountId=new HashMap<String, Object>();

    
    /**
     * Same keys as imKitsByAccountId, holding cores; an id's core may also be the one cached for
     * its type.
     */
    private static HashMap<String,Object> imCoresByAccountId=new HashMap<String,Object>();
    /**
     * Insertion-ordered and kept free of duplicates by addAccountId; passed to
     * getDefaultAccountPrefix whenever no app key is given.
     */
    private static List<String> accountIds=new ArrayList<String>();
    /**
     * Read by getIMKit() to pick a kit; removeAccountId moves it to the first id still listed.
     */
    public static String currentAccountId;
    


    /**
     *.应用程序的初始化，在Application的onCreate方法中调用即可，主要是初始化SysUtil的参数。
     */
    public static void init(Application app,String appkey)
    {
        Logger.i("YWAPI", "prepare2");
        application = app;
        // Must come before checkSdkVersion, which reads SysUtil.sApp and logs an error when it is
        // still null.
        SysUtil.setApplication(application);
        //检测SDK版本。请在调用SysUtil.setApplication(app)之后调用checkSdkVersion方法做SDK版本检查。
        checkSdkVersion("1.9.0");
        // Passes the SDK key, the fixed OPENIM channel name and the caller's app key to prepare,
        // reached through ChannelManager.
        prepare(app, TcmsConstants.IntConstants.sdkKey,"OPENIM",appkey);
        initLogMonitor(application);

    }


    private static void checkSdkVersion(String currentVersion){
        // A missing Application is only logged; the checks still run.
        if(SysUtil.sApp == null){
            Log.e("YWAPI", "请先在Application.onCreate中调用SysUtil.setApplication(this); 具体请参考demo.");
        }
        // Release builds skip all the checks below.
        if(SysUtil.isDebug()){
            //检测wxlib版本库
            WxLibCheckVersion.doCheck(currentVersion);
            //检测tcms版本库
            TcmsCheckVersion.doCheck(currentVersion);
            ChannelVersionChecker.checkVersion(currentVersion);
            VersionChecker.check(currentVersion);
            try {
                // The kit checker is looked up by class name, so an app without it still starts;
                // any other failure, Errors included, aborts init with a RuntimeException.
                SysUtil.invokeVoidStaticMethodWithException("com.alibaba.mobileim.utility.KitCheckVersion","doCheck",new Class[]{String.class},currentVersion);
            } catch (ClassNotFoundException e) {
                Logger.d("YWAPI"," checkVersion ClassNotFoundException e="+e.getMessage());
            }catch (Throwable e){
                throw new RuntimeException("KitCheckVersion error.",e);
            }

        }

    }

    /**
     * Optional: when the monitor class is absent a warning is logged and init continues.
     */
    private static void initLogMonitor(Application app) {
        Logger.i("YWAPI","initLogMonitor");
        String clzName="com.alibaba.mobileim.appmonitor.MonitorReceiver";
        Class clz=null;
        try {
            clz = Class.forName(clzName);
        } catch (ClassNotFoundException e) {
            Logger.w("YWAPI","cant found "+clzName+" "+e.getMessage());
        }
        if(null!=clz) {
            try {
                Method init=clz.getDeclaredMethod("init",Application.class);
                // A static method, hence the null receiver; failures thrown inside it arrive as
                // InvocationTargetException and are only logged, so a broken monitor does not stop
                // init.
                init.invoke(null,app);
            } catch (NoSuchMethodException e) {
                Logger.w("YWAPI",e.getMessage());
            } catch (IllegalAccessException e) {
                Logger.w("YWAPI",e.getMessage());
            } catch (IllegalArgumentException e) {
                Logger.w("YWAPI",e.getMessage());
            } catch (InvocationTargetException e) {
                Logger.w("YWAPI",e.getMessage());
            }
        }
    }


    @Deprecated
    public  static synchronized LoginChannel createIMCore(YWAccountType type)
    {
        // type must not be null: toString here throws before the cache is consulted.
        Logger.i("YWAPI", "createIMCore YWAccountType="+type.toString());
        LoginChannel imcore=(LoginChannel) imCoresByAccountType.get(type);
        if(imcore==null)
        {
            // Only the wx core is built with a prefix, taken from the current account list; other
            // types get the parameterless core, and each type's core is cached so later calls
            // return the same one.
            if(YWAccountType.wx == type){
                imcore =new LoginChannel(AccountUtils.getDefaultAccountPrefix(accountIds()));
            }else{
                imcore =new LoginChannel();
            }
            imCoresByAccountType.put(type, imcore);
        }
        return imcore;
    }

    /**
     * @param userid 用户名
     */
    public static synchronized LoginChannel createIMCore(String userid,String appkey)
    {
        Logger.i("YWAPI", "createIMCore userId="+userid+" appkey="+appkey );
        // Lower-casing makes ids case-insensitive: "Alice" and "alice" under the same app key
        // share one core; a null userid throws here.
        userid=userid.toLowerCase();
        String prefix;
        if(TextUtils.isEmpty(appkey)){
            prefix = AccountUtils.getDefaultAccountPrefix(accountIds());
        }else{
            prefix = AccountInfoTools.getAppKeyPrefix(appkey);
        }
        LoginChannel imCore=null;
        // Example: prefix P and user "alice" give key "Palice"; a hit returns that core as it is,
        // without setting its app key again.
        String accountId=prefix+userid;
        imCore=(LoginChannel) imCoresByAccountId.get(accountId);

                    if(imCore==null)
                    {
                        YWAccountType accountType;
                        // The prefix alone decides between the wx and open types.
                        if(AccountUtils.isTaobaoOrHupanId(prefix)){
                            accountType= YWAccountType.wx;
                        }
                        else{
                            accountType=YWAccountType.open;
                        }
                        imCore=(LoginChannel) imCoresByAccountType.get(accountType);
                        // First core of this type: it is stored under both the id and the type.
                        if(imCore==null)
                        {


                            imCore = new LoginChannel(prefix);
                            imCoresByAccountId.put(accountId, imCore);
                            imCoresByAccountType.put(accountType, imCore);
                        }
                        else
                        {
                            // A type core made earlier by createIMCore(type) is adopted by the
                            // first id only; once any id has a core, each new id gets its own and
                            // the type entry keeps pointing at the first.
                            if(imCoresByAccountId.isEmpty()){
                                imCoresByAccountId.put(accountId, imCore);

                            }else{
                                imCore = new LoginChannel(prefix);
                                imCoresByAccountId.put(accountId, imCore);
                            }

                        }
                        // Runs only on creation or adoption, so an adopted core takes this call's
                        // app key.
                        imCore.setAppKey(appkey);

                    }

        return imCore;
    }

    public static synchronized <T extends Object> T getIMKitInstance()
    {
        Logger.i("YWAPI", "getIMKitInstance");
        // Defaults to the open account type.
        return (T) getIMKitInstance(YWAccountType.open);
    }


    @Deprecated
    public static synchronized <T extends Object> T getIMKitInstance(YWAccountType type)
    {
        Logger.i("YWAPI", "getIMKitInstance YWAccountType="+type.toString());
        Object kit = null;
        try
        {
            synchronized (imKitsByAccountType)
            {
                if(imKitsByAccountType.containsKey(type)){
                    kit=imKitsByAccountType.get(type);
                }else {
                    // Built by reflection through a constructor taking the account type;
                    // setAccessible lets it be called even when not public, and the result is
                    // cached so each type gets at most one kit here.
                    Class clazz = Class.forName("com.alibaba.mobileim.YWIMKit");
                    Constructor constructor = clazz.getDeclaredConstructor(new Class[]{YWAccountType.class});
                    constructor.setAccessible(true);
                    kit = constructor.newInstance(new Object[]{type});
                    imKitsByAccountType.put(type, kit);
                }
            }

        } catch (InvocationTargetException e){
            // Unwraps the constructor's own exception and logs a hint that the res directory
            // content may not have been copied into the project; every failure ends in a
            // RuntimeException, so this method does not return null on error.
            if(e.getTargetException()!=null){
                Logger.e("YWAPI", "getIMKitInstance failed,请确认res目录下的内容已经全部复制工程中");
                throw new RuntimeException(e.getTargetException());
            }
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return (T) kit;
    }

    /**
     * @param userid 用户名
     */
    public static synchronized <T extends Object> T getIMKitInstance(String userid,String appkey)
    {
        Logger.i("YWAPI", "getIMKitInstance userid="+userid+" appkey="+appkey );
        userid=userid.toLowerCase();
        Object kit = null;
        AccountInfoTools.validateAppKey(appkey);
        String prefix;
        if(TextUtils.isEmpty(appkey)){
            prefix = AccountUtils.getDefaultAccountPrefix(accountIds());
        }else{
            prefix = AccountInfoTools.getAppKeyPrefix(appkey);
        }
        // Only a non-empty eight-character prefix is accepted; otherwise the error is logged and
        // null is returned, so callers must check.
        if(!TextUtils.isEmpty(prefix)&&prefix.length()==8) {
            String accountId=prefix+userid;
            if (imKitsByAccountId.containsKey(accountId)) {
                kit = imKitsByAccountId.get(accountId);
            } else {
                YWAccountType accountType;
                if(AccountUtils.isTaobaoOrHupanId(prefix)){
                    accountType= YWAccountType.wx;
                }
                else{
                    accountType=YWAccountType.open;
                }
                // On a miss for the id, the kit cached for the type is consulted; getIMKit() may
                // already have created it at start-up.
                kit = imKitsByAccountType.get(accountType);

                if (kit == null) {

                    try {
                        // The user id passed on is the lower-cased one; the first kit of a type is
                        // stored under both keys.
                        Class clazz = Class.forName("com.alibaba.mobileim.YWIMKit");
                        Constructor constructor = clazz.getDeclaredConstructor(new Class[]{String.class, String.class});
                        constructor.setAccessible(true);
                        kit = constructor.newInstance(new Object[]{userid, appkey});
                        imKitsByAccountId.put(accountId, kit);
                        imKitsByAccountType.put(accountType, kit);
                    } catch (InvocationTargetException e) {
                        if (e.getTargetException() != null) {
                            Logger.e("YWAPI", "getIMKitInstance failed,请确认res目录下的内容已经全部复制工程中");
                            throw new RuntimeException(e.getTargetException());
                        }
                        throw new RuntimeException(e);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }


                } else {
                    // The type kit goes to the first id only; any id after that gets a new kit
                    // stored under its id alone.
                    if(imKitsByAccountId.isEmpty()){
                        imKitsByAccountId.put(accountId, kit);
                        // Its core is this id's core too, so a later id gets a core of its own.
                        if (imCoresByAccountId.isEmpty()) {
                            imCoresByAccountId.put(accountId, ((com.alibaba.mobileim.YWIMKit) kit).getIMCore());
                        }
                    }else{
                        try {
                            Class clazz = Class.forName("com.alibaba.mobileim.YWIMKit");
                            Constructor constructor = clazz.getDeclaredConstructor(new Class[]{String.class, String.class});
                            constructor.setAccessible(true);
                            kit = constructor.newInstance(new Object[]{userid, appkey});
                            imKitsByAccountId.put(accountId, kit);
                        } catch (InvocationTargetException e) {
                            if (e.getTargetException() != null) {
                                Logger.e("YWAPI", "getIMKitInstance failed,请确认res目录下的内容已经全部复制工程中");
                                throw new RuntimeException(e.getTargetException());
                            }
                            throw new RuntimeException(e);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }

                    }
                }
            }
        } else{
            Logger.e("YWAPI","appKey = "+appkey+", getIMKitInstance failed exception = "+"getPrefix failed");
        }
        return (T) kit;
    }


    /**
     * Plain lookup without creation: the key must be a full prefixed id or an alias, and an
     * unknown key gives null.
     */
    public static <T extends Object> T getIMKit(String accountId) {
        return (T) imKitsByAccountId.get(accountId);
    }

    /**
     * Hands out the live map, so changes made by callers alter the registry.
     */
    public static HashMap<String, Object> getIMKitMap() {
        return imKitsByAccountId;
    }
    public static void updateIMKitInstance(String account, String imUserId) {
        Logger.i("YWAPI","updateIMKitInstance account="+account+" longUserId="+imUserId);
        Object value = null;
        // Makes imUserId a second key for the kit registered under account.
        if(imKitsByAccountId.containsKey(account)) {
            value = imKitsByAccountId.get(account);
            imKitsByAccountId.put(imUserId, value);
        }
        // With no core under account, the type-keyed cores are searched for one whose user id
        // equals imUserId; the first match is aliased together with its type's kit, which replaces
        // any kit aliased above. Example: a wx core for user X adds key X to both id maps.
        if(!imCoresByAccountId.containsKey(account)){
            Iterator itor=imCoresByAccountType.entrySet().iterator();
            while (itor.hasNext()){
                Map.Entry<YWAccountType,Object> entry=(Map.Entry<YWAccountType,Object>)itor.next();
                LoginChannel value1=(LoginChannel)entry.getValue();
                if(value1.getUserId().equals(imUserId)) {
                    imCoresByAccountId.put(imUserId, value1);
                    YWAccountType type=entry.getKey();
                    Object kit = imKitsByAccountType.get(type);
                    if(kit!=null){
                        imKitsByAccountId.put(imUserId, kit);
                    }
                    break;
                }
            }

        }else {
            // Otherwise the core is aliased the same way as the kit.
            value = imCoresByAccountId.get(account);
            imCoresByAccountId.put(imUserId, value);
        }


    }

    /**
     * Returns the live list, not a copy.
     */
    public static List<String> accountIds() {
        return accountIds;
    }

    public static void addAccountId(String accountId) {

        if (!accountIds.contains(accountId))
            accountIds.add(accountId);
    }

    public static void removeAccountId(String accountId) {
        if (accountIds.contains(accountId))
            accountIds.remove(accountId);
        // Whatever was current, the first remaining id becomes current; when none remain,
        // currentAccountId keeps its old value, possibly the removed id.
        if (accountIds.size() > 0)
            currentAccountId = accountIds.get(0);
    }



    /**
     * The kit of the account logged in last, or, before any login, the first kit created; when no
     * kit exists yet, the open account type's kit is made (the first user's kit is that one, see
     * getIMKitInstance(userid, appkey)), so what the app binds at start-up reaches that user.
     */
    public static <T extends Object> T getIMKit() {
        Object kit = currentAccountId != null ? imKitsByAccountId.get(currentAccountId) : null;
        if (kit == null) {
            // Goes through the synchronized type lookup, which creates and caches the open kit on
            // first use and throws RuntimeException if it cannot be built.
            kit = getIMKitInstance(YWAccountType.open);
        }
        return (T) kit;
    }

    /**
     * The kit for this user of this app, created on first use.
     */
    public static <T extends Object> T getIMKit(String userId, String appKey) {
        return getIMKitInstance(userId, appKey);
    }

    /**
     * Returns the live map of cores by account id.
     */
    public static HashMap<String, Object> getIMCoreMap() {
        return imCoresByAccountId;
    }

    public static String getCurrentAccountId() {
        return currentAccountId;
    }

    public static YWSDKGlobalConfig doAutoLogin() {
        // Double-checked locking: only the first caller builds the config, and every call returns
        // that same object.
        if (globalConfig == null) {
            synchronized (IMSdkFacade.class) {
                if (globalConfig == null) {
                    globalConfig = createGlobalConfig();
                }
            }
        }
        return globalConfig;
    }

    private static YWSDKGlobalConfig createGlobalConfig() {
        // Asks the advice mechanism for a config for the global-config pointcut; when it yields
        // null, a default YWSDKGlobalConfig built with null is used.
        YWSDKGlobalConfig result = (YWSDKGlobalConfig) AdviceObjectInitUtil
                .initAdvice(PointCutEnum.YWSDK_GLOBAL_CONFIG_POINTCUT, null);
        if (result == null)
            result = new YWSDKGlobalConfig(null);
        return result;

    }
}
