/*
 * Wraps the shared TCMPush object behind an eager singleton, so every app-level push operation
 * goes through one place. Most operations time the underlying call, log it, and commit a tracking
 * event that carries the result code and the elapsed milliseconds. Device registration gathers
 * phone identifiers into a map, registers them, and hands the returned device id to start.
 * Incoming push data and status callbacks pass through one internal listener that forwards them to
 * the app's PushDataListener. An xpush status of 0 also triggers a background load of the default
 * client id, which is cached in persistent storage under a fixed key.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.tcms.PushDataListener;
import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.env.EnvManager;
import com.alibaba.tcms.service.ITCMPushListener;
import com.alibaba.tcms.service.TCMPush;
import com.alibaba.tcms.track.EventTrackManager;
import com.alibaba.tcms.track.SdkBaseInfoHelper;
import com.alibaba.tcms.utils.PhoneInfo;
import com.alibaba.tcms.utils.PushLog;
import com.alibaba.wxlib.log.DumpCenter;
import com.alibaba.wxlib.store.PersistManager;
import com.alibaba.wxlib.util.SysUtil;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class PushClient implements DumpCenter.IDumpListener {
    private static final String           TAG    = PushClient.class.getSimpleName();

    /**
     * Created when the class loads, so the constructor's DumpCenter registration happens once.
     */
    private static final PushClient       instance = new PushClient();
    
    private static TCMPush    tcmPush = TCMPush.getInstance();
    
    /**
     * Null until loadClientId fills it, either from the persisted value or from a fresh fetch with
     * app key "1"; dump prints it as is.
     */
    public String clientId;
    
    /**
     * Set only by setListener; each forward checks it for null, so callbacks that arrive before a
     * listener is set are logged and dropped.
     */
    private PushDataListener       dataListener;
    
    private PushClient(){
        DumpCenter.addListener(this);
    }
    
    public static PushClient getInstance() {
        return instance;
    }

    /**
     * Looks up the app name for the key, then lets tcmPush fill the clientId buffer as an out
     * parameter. The result always carries the code, but carries data only when the code is 0, so
     * callers must check isSuccess before getData.
     */
    public TCMResult<String> getClientIdV1(String appKey,
                                           Map<Integer, String> params) {
        TCMResult<String> result = new TCMResult<String>();
        StringBuffer clientId = new StringBuffer();
        long begin = System.currentTimeMillis();
        
        // The native call always gets a map, because a null argument is replaced with an empty
        // one.
        if (params == null)
            params = new HashMap<Integer, String>();
        
        String appname = ClientRegistry.findAppNameByKey(SysUtil.sApp, appKey);
        PushLog.d(TAG, "getClientIdV1, appKey:" + appKey + " appName:" + appname);
        int code = tcmPush.getClientIdV1(appKey, appname, params, clientId);
        
        long end = System.currentTimeMillis();
        Properties properties = new Properties();
        properties.put("appKey", appKey);
        PushLog.d(TAG, "getClientIdV1 spent time:" + (end - begin) + "ms code:" + code);
        result.setCode(code);
        
        // Success commits the event name "getClientId" without a trace, while failure commits
        // "getClientIdV1" with a stack trace, so the two outcomes appear under different names.
        if (code == 0) {
            EventTrackManager.getEventTrack().commitLowEvent("10", null, "getClientId", code + "", (end - begin) + "", properties, false);
            PushLog.d(TAG, "getclientIdV1:" + clientId);
            result.setData(clientId.toString());
        }else {
            StringWriter stringWriter = null;
            try {
                stringWriter = new StringWriter();
                // The exception is never thrown; it only captures the current call stack as text
                // for the failure event.
                new RuntimeException("getClientIdV1 error").printStackTrace(new PrintWriter(stringWriter));
                String statckTrace = stringWriter.toString();
                EventTrackManager.getEventTrack().commitLowEvent("10", null, "getClientIdV1", code + "", (end - begin) + "", properties, statckTrace, false);
            } catch (Exception e) {
                PushLog.e("crashHandler", e);
            }finally{
                // Closing a StringWriter has no resource to release, so the IOException is
                // ignored.
                try {
                    if(stringWriter != null)
                        stringWriter.close();
                } catch (IOException e) {
                    
                }
            }
        }

        return result;
    }

    /**
     * Uses the same timing pattern as the tag and unregister calls: begin 1000 and end 1250 commit
     * "250" as the elapsed value. The code is returned unchanged, and 0 means success as it does
     * in getClientIdV1 and register.
     */
    public int bindAlias(String clientId,String userId){
        long begin = System.currentTimeMillis();
        int code = tcmPush.bindAlias(clientId, userId);
        long end = System.currentTimeMillis();
        EventTrackManager.getEventTrack().commitLowEvent("10", null, "bindAlias", code + "", (end - begin) + "", null, false);
        PushLog.d(TAG, "bindAlias spent time:" + (end - begin) + "ms");
        return code;
    }
    
    public int unbindAlias(String clientId,String userId){
        long begin = System.currentTimeMillis();
        int code = tcmPush.unbindAlias(clientId, userId);
        long end = System.currentTimeMillis();
        EventTrackManager.getEventTrack().commitLowEvent("10", null, "unbindAlias", code + "", (end - begin) + "", null, false);
        PushLog.d(TAG, "unbindAlias spent time:" + (end - begin) + "ms");
        return code;
    }
    
    public int setTag(String clientId, String tag) {
        long begin = System.currentTimeMillis();
        int code = tcmPush.setTag(clientId, tag);
        long end = System.currentTimeMillis();
        EventTrackManager.getEventTrack().commitLowEvent("10", null, "setTag", code + "", (end - begin) + "", null, false);
        PushLog.d(TAG, "setTag spent time:" + (end - begin) + "ms with code:" + code);
        return code;
    }
    public int unsetTag(String clientId, String tag) {
        long begin = System.currentTimeMillis();
        int code = tcmPush.unsetTag(clientId, tag);
        long end = System.currentTimeMillis();
        EventTrackManager.getEventTrack().commitLowEvent("10", null, "unsetTag", code + "", (end - begin) + "", null, false);
        PushLog.d(TAG, "unsetTag spent time:" + (end - begin) + "ms with code:" + code);
        return code;
    }
    public int unregClientId(String appKey) {
        long begin = System.currentTimeMillis();
        int code = tcmPush.unregClientId(appKey);
        long end = System.currentTimeMillis();
        PushLog.d(TAG, "unregClient:" + appKey + "spent time:" + (end - begin) + "ms with code:" + code);
        EventTrackManager.getEventTrack().commitLowEvent("10", null, "unregClientId", code + "", (end - begin) + "", null, false);
        return code;
    }

    /**
     * The boolean is sent as 1 or 0, and the tracking event name follows the flag.
     */
    public int enableMsgPush(String clientId, boolean enable) {
        int intEnable = 0;
        if (enable == true) {
            intEnable = 1;
        }
        long begin = System.currentTimeMillis();
        int code = tcmPush.enableMsgPush(clientId, intEnable);
        long end = System.currentTimeMillis();
        if(enable)
            EventTrackManager.getEventTrack().commitLowEvent("10", null, "enableMsgPush", code + "", (end - begin) + "", null, false);
        else
            EventTrackManager.getEventTrack().commitLowEvent("10", null, "disableMsgPush", code + "", (end - begin) + "", null, false);
        return code;
    }

    /**
     * A static call, so it changes TCMPush's class-level debug setting rather than anything tied
     * to this instance.
     */
    public static void setDebug(int value){
        PushLog.d(TAG, "setDebug, value:"+value);
        TCMPush.setDebug(value);
    }

    /**
     * Two buffers receive the device id and a second id. On code 0 they become the pair's first
     * and second values, and the device id is also stored in the SdkBaseInfoHelper singleton. The
     * "getDeviceId" event is committed whatever the code.
     */
    public TCMResult<StringPair> register(Map<String, String> map){
        TCMResult<StringPair> result = new TCMResult<StringPair>();
        StringBuffer deviceId = new StringBuffer();
        StringBuffer did2 = new StringBuffer();
        long begin = System.currentTimeMillis();

        // The same fixed literal is passed to tcmPush.start and printed by dump as the tcms
        // version.
        int code = tcmPush.register(map, "14464800", deviceId,did2);
        long end = System.currentTimeMillis();
        PushLog.d(TAG, "register device with code:" + code + "spent time:" + (end - begin) + "ms");
        EventTrackManager.getEventTrack().commitLowEvent("10", null, "getDeviceId", code + "", (end - begin) + "", null, false);
        result.setCode(code);
        if (code == 0) {
            PushLog.d(TAG, "deviceId:" + deviceId);
            StringPair value = new StringPair();
            value.first = deviceId.toString();
            value.second = did2.toString();
            SdkBaseInfoHelper.getInstance().setDeviceId(deviceId.toString());
            result.setData(value);
        }
        return result;
    }
    /**
     * Builds the registration map from the phone's identifiers and delegates to register,
     * returning its result unchanged.
     */
    public TCMResult<StringPair> registerDevice(Context context){
        PhoneInfo phoneInfo = new PhoneInfo();
        String imei = PhoneInfo.getOriginalImei(context);
        String imsi = PhoneInfo.getOriginalImsi(context);
        String mac = PhoneInfo.getLocalMacAddress(context);
        String androidId = PhoneInfo.getAndroidId(context);
        String model = PhoneInfo.getPhoneModel();
        String brand = PhoneInfo.getBrand();
        String cpu = PhoneInfo.getCPUInfo();
        String sn = PhoneInfo.getSerialNum();
        int version = PhoneInfo.getOsVersion();
        Map<String, String> params = new HashMap<String, String>();
        // Null imei, imsi and serial values are sent as empty strings, but androidid, model, brand
        // and cpuid go in as returned, and HashMap accepts nulls.
        imei=imei == null ? "" :imei;
        params.put("imei", imei);
        imsi=imsi == null ? "" :imsi;
        params.put("imsi", imsi);
        sn = sn == null ? "" : sn;
        params.put("sn", sn);
        params.put("androidid", androidId);
        params.put("model", model);
        params.put("brand", brand);
        params.put("cpuid", cpu);
        params.put("os", "android");
        params.put("osver", version + "");
        // The mac and signature keys are left out entirely when empty, rather than being sent as
        // empty strings.
        if (!TextUtils.isEmpty(mac)) {
            params.put("mac", mac);
        }
        if (!TextUtils.isEmpty(SysUtil.sSignature)) {
            params.put("signature", SysUtil.sSignature);
        }        
        TCMResult<StringPair> result= this.register(params);
        if(result.isSuccess()) {
            StringPair pair = result.getData();
        }
        return result;
    }
    public int getTcmsStatus(){
        return tcmPush.getTcmsStatus();
    }

    /**
     * Hands data straight to the app listener without the logging that pushListener does; nothing
     * is delivered if no listener is set.
     */
    public void dispatchPushData(long msgId,String appkey,String data,boolean receipt){
        if(dataListener != null){
            dataListener.onPushData(msgId, appkey, data, receipt);
        }
    }

    /**
     * Also installs pushListener on tcmPush. Until this is called, tcmPush gets no callbacks from
     * this class, so a status-0 event cannot trigger loadClientId.
     */
    public void setListener(PushDataListener listener) {
        this.dataListener = listener;
        tcmPush.setListener(pushListener);
    }

    /**
     * An instance field initializer, so it is assigned during construction even though it is
     * declared below the methods.
     */
    private ITCMPushListener pushListener = new ITCMPushListener(){

        @Override
        public void onPushData(long msgId, String appKey, String data,
                boolean receipt) {
            PushLog.d(TAG, "onPushData----msgId:" + msgId + " appkey:"
                    + appKey + " isOnline:" + receipt + " data:" + data);
            if (dataListener != null) {
                dataListener.onPushData(msgId, appKey, data, receipt);
            }
        }

        @Override
        public void onStatus(int status, String data) {
            PushLog.d(TAG, "TCMPushIO.onStatus, status:" + status + " data:"
                    + data);
            if (dataListener != null) {
                dataListener.onStatus(status, data);
            }
        }

        @Override
        public void onXpushStatus(int status, String data) {
            PushLog.d(TAG, "TCMPushIO.onXpushStatus, status:" + status
                    + " data:" + data);
            if (dataListener != null) {
                dataListener.onXpushStatus(status, data);
            }
            // Status 0 posts the client id load to the background handler rather than running it
            // on the callback's thread. When no handler exists the load is skipped, and clientId
            // stays unset until a later status 0.
            if (status == 0) {

                Handler handler = BackgroundHandler.getInstance().getHandler();
                if (handler != null) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            loadClientId(SysUtil.sApp);
                        }
                    });
                }
                
            }
        }
    };
    
    /**
     * Reads the address list, default address and allocation URL from the current environment,
     * registers the device, then starts tcmPush.
     */
    public void start(Context context) {
        String pkgName = context.getPackageName();
        long begin = System.currentTimeMillis();
        String ips = EnvManager.getInstance().getEnv(context).getIpList(context);
        String defIp = EnvManager.getInstance().getEnv(context).getDefaultIp();
        String alloc_url = EnvManager.getInstance().getEnv(context).getAllotUrl();
        String deviceId = "";

        TCMResult<StringPair> result = this.registerDevice(context);
        // If registration fails, deviceId stays "" and the push still starts, with an empty device
        // id.
        if(result.isSuccess()) {
            StringPair pair = result.getData();
            deviceId = pair.first;
        }
        
        tcmPush.start(alloc_url, ips, defIp, deviceId, "14464800", 
                SysUtil.getPrivateChannelNo());
        long end = System.currentTimeMillis();

        PushLog.d(TAG, "start push:" + pkgName + " spent time:" + (end - begin)
                + "ms with ips:" + ips);
    }
    
    public void stop() {
        tcmPush.stop();
    }

    public void init(Context context) {
    }
    
    public void reset() {
    }
        
    /**
     * Always passes true as the third argument.
     */
    public void setHeartbeatInterval(String app, int interval) {
        tcmPush.setHeartbeatInterval(app, interval, true);
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * A shortcut for report with event id 1.
     */
    public int reportEvent(String app, String data) {
        return report(app, 1, data);
    }
    
    public int report(String app, int eventId, String data) {
        return tcmPush.report(app, eventId, data);
    }
    
    /**
     * Prefers the persisted id. An empty or missing value makes it fetch with app key "1" and
     * persist the result only on success. A failed fetch leaves both the field and the store
     * unchanged, so the next call tries again.
     */
    public void loadClientId(Context context) {
        String saveCid = PersistManager.getInstance().getString(context, "push_tcms_client_id_key", "");
        if(!TextUtils.isEmpty(saveCid)) {
            clientId = saveCid;
            PushLog.i(TAG, "default client id is:" + saveCid + " appkey:1");
        }else {
            TCMResult<String> result = this.getClientIdV1("1", null);
            if (result.isSuccess()) {
                PersistManager.getInstance().putString(context, "push_tcms_client_id_key", result.getData());
                clientId = result.getData();
                PushLog.i(TAG, "default client id is:" + clientId + "appkey:1");
            }            
        }
    }
    
    /**
     * Stores an empty string instead of removing the key, which loadClientId treats as absent. The
     * in-memory clientId field keeps its old value until the next load.
     */
    public void clearClientId(Context context) {
        PersistManager.getInstance().putString(context, "push_tcms_client_id_key", "");
    }
    
    /**
     * Prints fixed build details, then calls registerDevice. Each dump therefore runs a full
     * registration through tcmPush and commits a "getDeviceId" event before printing the device
     * id.
     */
    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println("TCMPush:");
        writer.println(" version:1.9.0");
        writer.println(" tcms version:14464800");
        writer.println(" commit:db0fc33e6b6c9eca4a5eb5323a097291276b8566");
        writer.println(" branch:release-z-1.9.0");
        TCMResult<StringPair> didResult = this.registerDevice(SysUtil.sApp);
        writer.println(" Did:"+(didResult.getData() != null ? didResult.getData().first : "unavailable"));
        writer.println(" XpushCid:" + clientId);
        writer.println(" Channel status:" + getTcmsStatus());
        writer.println(" channel:" + SysUtil.getPrivateChannelNo());
    }
    
}
