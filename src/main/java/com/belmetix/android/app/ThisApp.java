/*
 * An Android Application subclass that sets up process-wide services at startup and turns taps on
 * push notifications into navigation. onCreate runs initOptions, initImageLoader, initIM and
 * initUmeng in that order. initOptions must come before initIM, because it picks the IM key that
 * LoginSession.init receives. An incoming push is parsed from JSON into SendMsgInfo and stored
 * through SysMsgDao when its notification is built. On tap, dealWithMsg maps the message's
 * afterOpen code to a screen, putting the launcher activity underneath when the app is not in the
 * foreground. The instance also holds the user data, whose null state sends message-list pushes to
 * the login screen, and a lazily loaded system data cache.
 */
package com.belmetix.android.app;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;

import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.wxlib.util.SysUtil;
import com.belmetix.android.R;
import com.belmetix.android.activity.CompDetailActivity;
import com.belmetix.android.activity.HRDetailActivity;
import com.belmetix.android.activity.HrRevResumeActivity;
import com.belmetix.android.activity.InnerLinkActivity;
import com.belmetix.android.activity.JobDetailActivity;
import com.belmetix.android.activity.LoginPhoneActivity;
import com.belmetix.android.activity.PerDetailActivity;
import com.belmetix.android.activity.UserMsgCmmtListActivity;
import com.belmetix.android.activity.UserMsgHRRetListActivity;
import com.belmetix.android.activity.UserMsgIntstListActivity;
import com.belmetix.android.bean.SendMsgInfo;
import com.belmetix.android.bean.SystemInfo;
import com.belmetix.android.bean.UserInfo;
import com.belmetix.android.chat.NotificationInitHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;

import java.io.File;
import java.lang.reflect.Type;

import unnamed.AdviceRegistry;
import unnamed.AppPrefs;
import unnamed.AppProcessChecker;
import unnamed.ContactClickBinder;
import unnamed.ContactManager;
import unnamed.CrashLogHandler;
import unnamed.Defaults;
import unnamed.DiskImageCache;
import unnamed.ImageDecodeConfig;
import unnamed.ImageLoaderConfig;
import unnamed.ImageLoaderHelper;
import unnamed.ImageToast;
import unnamed.ImageUrlBuilder;
import unnamed.LoginSession;
import unnamed.MemoryImageCache;
import unnamed.PushMessage;
import unnamed.SysMsgDao;

public class ThisApp extends Application {

    /**
     * Process-wide handle to the running Application, assigned in onCreate; it stays null until
     * the framework has created the application object.
     */
    public static ThisApp instance;
    public static ThisApp instance() {
        return instance;
    }
    public static final String SHOW_MSG_KEY = "show_msg_key";
    public static final String SHOW_TITLE_KEY = "show_title_key";

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any init step, so code reached from those steps can already get the
        // application through instance().
        instance = this;

        // Must run before initIM: it sets APP_KEY, and initIM hands that key to LoginSession.init.
        initOptions();
        initImageLoader();
        initIM();
        initUmeng();
        // The third argument is Bugly's debug flag; false keeps crash reporting in non-debug mode.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * Installs the crash log handler, registers the two error receivers and selects the IM app key
     * for the configured environment.
     */
    private void initOptions(){
        CrashLogHandler.getInstance().init(getApplicationContext());
        IntentFilter internetExceptionIntentFilter = new IntentFilter();
        internetExceptionIntentFilter.addAction("base.activity.internet.exception");
        // The highest priority puts this receiver first among ordered receivers, so its
        // abortBroadcast stops lower-priority receivers from seeing the same error; aborting has
        // effect only when the sender uses an ordered broadcast.
        internetExceptionIntentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(internetExceptionReceiver, internetExceptionIntentFilter);
        IntentFilter machineExceptionIntentFilter = new IntentFilter();
        machineExceptionIntentFilter.addAction("base.activity.machine.exception");
        machineExceptionIntentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(machineExceptionReceiver, machineExceptionIntentFilter);
        // Only environments 0 and 1 are mapped; any other value leaves APP_KEY null when initIM
        // passes it on.
        switch (Defaults.environment){
            case 0:
                APP_KEY = "YOUR_IM_APP_KEY_0";
                break;
            case 1:
                APP_KEY = "YOUR_IM_APP_KEY_1";
                break;
        }
    }

    /**
     * Shows the image toast for a network-error broadcast and then aborts it, so the user sees one
     * toast per broadcast even if other receivers listen for the same action.
     */
    private BroadcastReceiver internetExceptionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ImageToast.show(context);
            abortBroadcast();
        }
    };
    /**
     * Same handling as the network receiver, but for the machine-exception action.
     */
    private BroadcastReceiver machineExceptionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ImageToast.show(context);
            abortBroadcast();
        }
    };

    private void initImageLoader() {
        // Images are cached under belmetix/images on external storage, decoded by three threads.
        File picCache = new File(Environment.getExternalStorageDirectory() + "/belmetix/images");
        // The loader must be configured before any image request goes through ImageLoaderHelper;
        // the disk cache, memory cache and decoder are set once here for the whole process.
        ImageLoaderConfig config = new ImageLoaderConfig.Builder(getApplicationContext())
                .diskCache(new DiskImageCache(picCache))
                .threadPoolSize(3)
                .memoryCache(new MemoryImageCache())
                .imageDecoder(new ImageDecodeConfig())
                .build();
        ImageLoaderHelper.getInstance().init(config);
    }
    
    /**
     * IM app key chosen by initOptions; public and mutable, and read through getAPP_KEY elsewhere.
     */
    public String APP_KEY;
	public String getAPP_KEY() {
		return this.APP_KEY;
	}
    private void initIM(){
        // The IM library needs the application registered before it can decide which process it is
        // running in.
        SysUtil.setApplication(this);
        // In the IM library's TCMS service process the method returns here, so login, notification
        // setup and push listeners are set up only in the other processes.
        if (SysUtil.isTCMSServiceProcess(this)) {
            return;
        }
        LoginSession.init(this, APP_KEY);
        AdviceRegistry.register();
        NotificationInitHelper.init();
        ContactClickBinder.bind();
        ContactManager.init();
        // getIMKit may return null, and everything that follows needs the kit, so it sits behind
        // the null check.
        mIMKit = (YWIMKit) LoginSession.getIMKit();
        if (mIMKit != null) {
            // For each message from a single contact, broadcasts the kit's current total unread
            // count, so screens can refresh their badge; tribe messages are ignored.
            IYWPushListener mYwPushListener = new IYWPushListener() {
                @Override
                public void onPushMessage(IYWContact contact, YWMessage message) {
                    Intent intent = new Intent();
                    intent.setAction("com.belmetix.unread_msg_flag");
                    intent.putExtra("unReadMsgCount",mIMKit.getUnreadCount());
                    sendBroadcast(intent);
                }
                @Override
                public void onPushMessage(YWTribe object, YWMessage message) {}
            };
            IYWConversationService conversationService = mIMKit.getConversationService();
            conversationService.removePushListener(mYwPushListener);
            conversationService.addPushListener(mYwPushListener);
        }
    }
    /**
     * IM kit cached by initIM; read again inside the push listener to get the unread count.
     */
    private YWIMKit mIMKit;

     /**
      * Recomputed on each notification tap in dealWithMsg; true only when the package is both
      * running and in the foreground.
      */
     private boolean isAppAlive;
     /**
      * Hooks the push agent in two places: building a notification, which stores the message, and
      * handling a notification tap, which routes it through dealWithMsg.
      */
     private void initUmeng(){
         PushAgent mPushAgent = PushAgent.getInstance(this);
         mPushAgent.setMessageHandler(
                 new UmengMessageHandler() {
                    @Override
                    public void dealWithCustomMessage(final Context context, final PushMessage msg) {
                        Handler handler = new Handler(getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                    @Override
                    public Notification getNotification(Context context, PushMessage msg) {
                        int layoutId = msg.method;
                        Intent intent = new Intent();
                        intent.setAction("com.belmetix.push_msg_come");
                        sendBroadcast(intent);
                        SendMsgInfo msgInfo = gsonMsg(msg);
                        SysMsgDao sysMsgDao = new SysMsgDao(context);
                        sysMsgDao.saveMessage(msgInfo);

                        return super.getNotification(context, msg);
                    }
                 }
         );
         mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler(){
             @Override
             public void dealWithCustomAction(Context context, PushMessage msg) {
                 dealWithMsg(context,msg);
             }
         });
     }

    /**
     * Trims msg.content and maps it onto SendMsgInfo; for a plain class the TypeToken is the same
     * as passing SendMsgInfo.class. The content must not be null, or trim throws.
     */
    private SendMsgInfo gsonMsg(PushMessage msg){
        String val = msg.content.trim();
        Gson gson = new Gson();
        Type listType = new TypeToken<SendMsgInfo>(){}.getType();
        SendMsgInfo msgInfo = gson.fromJson(val,listType);
        return msgInfo;
    }
    /**
     * Routes a tapped push by its afterOpen code: 1 opens the app; 2 to 5 open a person, job, HR
     * or company page keyed by afterOpenInfo; 6 opens an inner link; 7 to 10 open a message list,
     * or the login screen when no user data is set. Any other code does nothing.
     */
    private void dealWithMsg(Context context,PushMessage msg){
        if(AppProcessChecker.isRunning(context, "com.belmetix.android")
                && AppProcessChecker.isForeground(context,"com.belmetix.android")){
            isAppAlive = true;
        }else{
            isAppAlive = false;
        }
        PackageManager packageManager = context.getPackageManager();
        // The package's own launcher intent; FLAG_ACTIVITY_NEW_TASK is needed because the context
        // here is not an activity.
        Intent mIntent = packageManager.getLaunchIntentForPackage("com.belmetix.android");
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        SendMsgInfo msgInfo = gsonMsg(msg);
        String afterOpenInfo = msgInfo.getAfterOpenInfo();
        // Example: afterOpen 3 with afterOpenInfo "42" while the app is in the background starts
        // the launcher and JobDetailActivity together, with JOB_ID "42", so Back from the job page
        // lands in the app rather than on the home screen.
        switch (msgInfo.getAfterOpen()){
            case 1:
                // When the app is already in the foreground, code 1 does nothing, since the user
                // is already in it.
                if (!isAppAlive){
                    context.startActivity(mIntent);
                }
                break;
            case 2:
                Intent intentPerDetail = new Intent(context, PerDetailActivity.class);
                intentPerDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Only the ID comes from the push; the name, summary, image and story extras are
                // empty strings, so the detail screen has to load those itself.
                intentPerDetail.putExtra("PID",afterOpenInfo);
                intentPerDetail.putExtra("PNAME","");
                intentPerDetail.putExtra("PSUMMARY","");
                intentPerDetail.putExtra("PIMG","");
                intentPerDetail.putExtra("PSTORY","");
                if (isAppAlive){
                    context.startActivity(intentPerDetail);
                }else{
                    // Passing both intents builds a back stack with the launcher activity under
                    // the detail page; the last intent in the array ends up on top.
                    startActivities(new Intent[]{mIntent, intentPerDetail});
                }
                break;
            case 3:
                Intent intentJobDetail = new Intent(context, JobDetailActivity.class);
                intentJobDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentJobDetail.putExtra("JOB_ID",afterOpenInfo);
                intentJobDetail.putExtra("JOB_NAME","");
                intentJobDetail.putExtra("EN_LOGO","");
                if (isAppAlive){
                    context.startActivity(intentJobDetail);
                }else{
                    startActivities(new Intent[]{mIntent, intentJobDetail});
                }
                break;
            case 4:
                Intent intentHrDetail = new Intent(context, HRDetailActivity.class);
                intentHrDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentHrDetail.putExtra("HR_ID",afterOpenInfo);
                intentHrDetail.putExtra("HR_NAME","");
                intentHrDetail.putExtra("HR_MOTTO","");
                intentHrDetail.putExtra("HR_IMG","");
                if (isAppAlive){
                    context.startActivity(intentHrDetail);
                }else{
                    startActivities(new Intent[]{mIntent,intentHrDetail});
                }
                break;
            case 5:
                Intent intentCompDetail = new Intent(context, CompDetailActivity.class);
                intentCompDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentCompDetail.putExtra("enterpriseId",afterOpenInfo);
                if (isAppAlive){
                    context.startActivity(intentCompDetail);
                }else{
                    startActivities(new Intent[]{mIntent, intentCompDetail});
                }
                break;
            case 6:
                // A blank afterOpenInfo gives no link to open, so the tap is ignored.
                if (afterOpenInfo.trim().length()>0){
                    String desc = msgInfo.getTitle();
                    // The page URL is built from afterOpenInfo, and the push title is used as the
                    // page description.
                    String url = ImageUrlBuilder.build(afterOpenInfo);
                    Intent intentInnerLink = new Intent(context, InnerLinkActivity.class);
                    intentInnerLink.putExtra("url",url);
                    intentInnerLink.putExtra("desc",desc);
                    intentInnerLink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (isAppAlive){
                        context.startActivity(intentInnerLink);
                    }else{
                        startActivities(new Intent[]{mIntent, intentInnerLink});
                    }
                }
                break;
            case 7:
                Intent intentZanMsg;
                Intent targetZanMsg;
                // With no user data set, the login screen opens instead of the list.
                if (userData==null){
                    intentZanMsg = new Intent(context, LoginPhoneActivity.class);
                    intentZanMsg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // linkMsgType records which push opened the login screen: "0" here, and "1",
                    // "2" and "3" for codes 8, 9 and 10.
                    intentZanMsg.putExtra("linkMsgType","0");
                    targetZanMsg = intentZanMsg;
                }else{
                    // With user data present, the tap opens the interest message list directly.
                    intentZanMsg = new Intent(context, UserMsgIntstListActivity.class);
                    intentZanMsg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    targetZanMsg = intentZanMsg;
                }
                if (isAppAlive){
                    context.startActivity(targetZanMsg);
                }else{
                    context.startActivities((new Intent[]{mIntent, targetZanMsg}));
                }
                break;
            case 8:
                Intent intentHrMsg;
                Intent targetHrMsg;
                // Same login-or-list choice as code 7; the list opened here is
                // UserMsgHRRetListActivity.
                if (userData==null){
                    intentHrMsg = new Intent(context, LoginPhoneActivity.class);
                    intentHrMsg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentHrMsg.putExtra("linkMsgType","1");
                    targetHrMsg = intentHrMsg;
                }else{
                    intentHrMsg = new Intent(context, UserMsgHRRetListActivity.class);
                    intentHrMsg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    targetHrMsg = intentHrMsg;
                }
                if (isAppAlive){
                    context.startActivity(targetHrMsg);
                }else{
                    context.startActivities(new Intent[]{mIntent, targetHrMsg});
                }
                break;
            case 9:
                Intent intentCmmtMsg;
                Intent targetCmmtMsg;
                // Same pattern again, with UserMsgCmmtListActivity as the list.
                if (userData==null){
                    intentCmmtMsg = new Intent(context, LoginPhoneActivity.class);
                    intentCmmtMsg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentCmmtMsg.putExtra("linkMsgType","2");
                    targetCmmtMsg = intentCmmtMsg;
                }else {
                    intentCmmtMsg = new Intent(context, UserMsgCmmtListActivity.class);
                    intentCmmtMsg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    targetCmmtMsg = intentCmmtMsg;
                }
                if (isAppAlive){
                    context.startActivity(targetCmmtMsg);
                }else{
                    context.startActivities(new Intent[]{mIntent, targetCmmtMsg});
                }
                break;
            case 10:
                Intent intentResMsg;
                Intent targetResMsg;
                // Same pattern, with HrRevResumeActivity as the target once user data exists.
                if (userData==null){
                    intentResMsg = new Intent(context, LoginPhoneActivity.class);
                    intentResMsg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentResMsg.putExtra("linkMsgType","3");
                    targetResMsg = intentResMsg;
                }else {
                    intentResMsg = new Intent(context, HrRevResumeActivity.class);
                    intentResMsg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    targetResMsg = intentResMsg;
                }
                if (isAppAlive){
                    context.startActivity(targetResMsg);
                }else{
                    context.startActivities(new Intent[]{mIntent, targetResMsg});
                }
                break;
        }
    }

    /**
     * In-memory cache of system data; it is filled on first read by getSystemData.
     */
    private SystemInfo.SystemData systemData;
    /**
     * The value set here decides, in dealWithMsg, whether pushes with codes 7 to 10 go to login or
     * to a message list.
     */
    public UserInfo.UserData getUserData(){ return this.userData; }
    public void setUserData(UserInfo.UserData userData){ this.userData = userData; }
    private UserInfo.UserData userData;

    /**
     * Lazy load: the first call reads the "system_data" entry from AppPrefs and later calls return
     * the cached object. If AppPrefs returns null, the field stays null and the next call reads
     * the preferences again.
     */
    public SystemInfo.SystemData getSystemData(){
        if (systemData==null){
            systemData = AppPrefs.getSystemData(getApplicationContext(),"system_data");
        }
        return systemData;
    }
    /**
     * Replaces only the in-memory copy; nothing in this method writes it back to AppPrefs.
     */
    public void setSystemData(SystemInfo.SystemData systemData){
        this.systemData = systemData;
    }
}
