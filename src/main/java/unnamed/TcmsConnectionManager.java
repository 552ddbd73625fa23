/*
 * Drives a TCMSService hosted in whichever app ServiceChooser picks, sending it command URIs
 * through startService intents. init registers a state-change receiver in every process that calls
 * it. Only in the main process does init go on to start the service, save the connection
 * listener's class name and register the listeners. Commands either fire and forget, or go through
 * ResultWaiter, which blocks the caller for up to 20 seconds waiting for a reply through a
 * ServiceReceiver built on the main-looper handler; the blocking methods therefore refuse the main
 * thread. The channel number is cached after its first successful fetch, and the class also
 * broadcasts heartbeat and network-status intents.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.TCMSStateChangeBroadcastReceiver;
import com.alibaba.tcms.client.LocalReceiver;
import com.alibaba.tcms.client.ResultMessage;
import com.alibaba.tcms.client.ServiceReceiver;
import com.alibaba.tcms.service.TCMSService;
import com.alibaba.tcms.track.EventTrackManager;
import com.alibaba.tcms.utils.ProcessUtil;
import com.alibaba.tcms.utils.PushLog;
import com.alibaba.tcms.vconn.AppInstallListener;
import com.alibaba.tcms.vconn.ChannelConnectionListener;
import com.alibaba.tcms.vconn.IVConnManager;
import com.alibaba.wxlib.log.DumpCenter;
import com.alibaba.wxlib.util.SysUtil;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class TcmsConnectionManager implements IVConnManager, DumpCenter.IDumpListener {

    private final static String                   logTag = TcmsConnectionManager.class.getSimpleName();
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still yield a
     * single object.
     */
    private static TcmsConnectionManager          instance;
    /**
     * Null until getChannelNo succeeds once; later calls return it without contacting the service,
     * and dump prints it.
     */
    private String channelNo;
    private Handler               mainHandler = new Handler(Looper.getMainLooper());
    private TCMSStateChangeBroadcastReceiver      stateReceiver;
    /**
     * Action and extra key that sendTcmsStatus uses for its broadcast; receivers must read the
     * status under the same key.
     */
    public static String netStatusAction = "com.alibaba.mobileim.TCMSNETWORKACTION";
    public static String netStatusKey = "tcms_netstatus";
    
    private TcmsConnectionManager() {
        DumpCenter.addListener(this);
    }

    public synchronized static TcmsConnectionManager getInstance() {
        if (instance == null) {
            instance = new TcmsConnectionManager();
        }
        return instance;
    }


    @Override
    public void init(Context context, String clientKey,
            final ChannelConnectionListener connectionListener, final AppInstallListener installListener) {
        
        stateReceiver = new TCMSStateChangeBroadcastReceiver();
        final IntentFilter filter = new IntentFilter("com.alibaba.tcms.TCMS_STATE_CHANGE_RECEIVER");
        // Registered before the process check and against SysUtil.sApp rather than the passed
        // context, so non-main processes register the receiver too.
        SysUtil.sApp.registerReceiver(stateReceiver, filter);
        
        String curProcess = ProcessUtil.getCurProcessName(context);
        String mainProcess = ProcessUtil.getMainProcessName(context);
        Log.i("VConnManager", "curProcessName:" + curProcess + "---main Process:" + mainProcess);
        
        // An empty process name counts as non-main, so nothing past this point runs.
        if (TextUtils.isEmpty(curProcess) || !curProcess.equals(mainProcess)){
            PushLog.d(logTag, curProcess + " is not main process, don't init tcms.");
            return;
        }
        

        
        EventTrackManager.init(context);
        final String clientKey_ = clientKey;
        ServiceChooser.startServiceIfAbsent(SysUtil.sApp, clientKey);
        // Only the listener's class name is saved; with no listener, null is saved, just as
        // clearListenerName does.
        final String connectNameSave = connectionListener == null ? null : connectionListener.getClass().getName();
        ServiceChooser.saveListenerName(context, connectNameSave);
        PushLog.i(logTag, "start service---");
        if(connectionListener != null)
            ListenerRegistry.getInstance().registerConnectionListener(connectionListener);
        if(installListener != null){
            // Wraps the caller's listener so that packages unknown to ClientRegistry are ignored.
            // A replaced app restarts the service if absent and re-saves the name; a removed app
            // is unregistered first and then reported.
            ListenerRegistry.getInstance().registerInstallListener(new AppInstallListener() {
                
                @Override
                public void replaceApp(Context context, String packageName) {
                    if(ClientRegistry.getClientInfo(context, packageName)!=null){
                        ServiceChooser.startServiceIfAbsent(context, clientKey_);
                        ServiceChooser.saveListenerName(context, connectNameSave);
                        if(installListener!=null)
                            installListener.replaceApp(context, packageName);
                    }
                }
                
                @Override
                public void removeApp(Context context, String packageName) {
                    if(ClientRegistry.getClientInfo(context, packageName)!=null){
                        ClientRegistry.unregisterClient(context, packageName);
                        ServiceChooser.saveListenerName(context, connectNameSave);
                        if(installListener!=null)
                            installListener.removeApp(context, packageName);
                    }
                }
            });
            
            
        }            
    }  
    
    
    public void clearListenerName() {
        ServiceChooser.saveListenerName(SysUtil.sApp, null);
    }

    
    /**
     * Only asks ServiceChooser to stop the current service; it starts or binds nothing itself.
     */
    public void bindService() {
        ServiceChooser.stopCurrentService(SysUtil.sApp);
    }
    
    public void requestConnectStatus() {
        startCommandNoResult("", "xpushnative://xpush/getConnectStatus");
    }
    
    /**
     * Synchronized, so concurrent callers queue behind one blocking request, and the first success
     * is cached for all of them. A timeout (null message), an empty reply or a non-zero code each
     * return "" without caching, so the next call asks again.
     */
    public synchronized String getChannelNo() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("VConnManager must be invoked not in the main thread.");
        }
        TCMResult<String> result = null;
        if(channelNo != null)
            return channelNo;
        else{
            result = new TCMResult<String>();
            ResultMessage message = sendRequest("", "xpushnative://xpush/getChannelNo");
            if (message == null) {
                return "";
            }
            String resultValue = message.getResult();
            if (TextUtils.isEmpty(resultValue))
                return "";  
            // The parsed data is cast to String, so a non-string value would throw
            // ClassCastException here.
            result = new ResultJsonParser<String>() {
                @Override
                protected String parseData(Object data) {
                    return asString(data);
                }
                
                protected String asString(Object data) {
                    return data != null ? (String) data : null;
                }
            }.parseResult(resultValue);
            if(result.getCode() == 0){
                PushLog.i(logTag, "getPrivateChannelNo:" + result.getData());
                channelNo = result.getData();
            }
            else
                return "";
        }
        return result.getData();
    }
    
    /**
     * Discards the reply but still blocks the caller for up to 20 seconds.
     */
    public synchronized void requestDump(String packageName){
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new IllegalStateException("VConnManager must be invoked not in the main thread.");
        sendRequest(packageName, "xpushnative://xpush/dump");
    }
    
    public void clearWearyCheck() {
        startCommandNoResult("", "xpushnative://xpush/clearWearyCheck");
    }


    /**
     * One waiter per request, so replies to different requests never share a slot; the zero-length
     * byte array serves only as a monitor.
     */
    class ResultWaiter {

        private byte[]      lock = new byte[0];
        private ResultMessage result;
        
        public ResultWaiter() {
            result = null;
        }
        
        // Runs the command on a worker thread and waits up to 20 seconds for its result.
        public ResultMessage request(final String packageName, final String cmd) {
            // The worker thread starts while this thread holds the lock, and the callback must
            // take the same lock to notify. A reply therefore cannot notify before wait has
            // released the lock, which would lose the signal.
            synchronized (lock) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        startCommand(packageName, cmd, new LocalReceiver() {

                            @Override
                            public void onReceiveResult(int resultCode, final Bundle resultData) {
                                // A null bundle still produces a message, with null data;
                                // otherwise the "data" string is taken from the bundle.
                                if(resultData == null){
                                    result = new ResultMessage(resultCode, null);
                                    synchronized(lock){
                                        lock.notify();
                                    }
                                }else{
                                    final String data = resultData.getString("data");
                                    result = new ResultMessage(resultCode, data);
                                    synchronized(lock){
                                        lock.notify();
                                    }
                                }
                            }
                        });
                    }
                }).start();
                try {
                    // Returns either on notify or after 20000 ms; after a timeout result is still
                    // null, and callers treat that as failure.
                    lock.wait(20000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return result;
        }
        
    }
    
    /**
     * A fresh ResultWaiter per call keeps each reply tied to its own request.
     */
    public ResultMessage sendRequest(final String packageName, final String cmd) {
        return new ResultWaiter().request(packageName, cmd);
    }

    private void startCommand(final String packageName, String cmd, final LocalReceiver receiver) {
        ServiceReceiver serviceReceiver = new ServiceReceiver(mainHandler);
        serviceReceiver.setReceiver(receiver);

        Intent intent = new Intent();
        intent.putExtra("receiver", serviceReceiver);
        intent.putExtra("command", cmd + "?" + packageName);
        String service = ServiceChooser.chooseClient(SysUtil.sApp, true).appname;
        intent.setComponent(new ComponentName(service, TCMSService.class.getName()));
        SysUtil.sApp.startService(intent);
    }
    
    /**
     * Sends the same command format but adds no receiver extra, so the service has nowhere to send
     * a reply.
     */
    private void startCommandNoResult(String pkg, String cmd) {
        Intent intent = new Intent();
        intent.putExtra("command", cmd + "?" + pkg);
        String service = ServiceChooser.chooseClient(SysUtil.sApp, true).appname;
        intent.setComponent(new ComponentName(service, TCMSService.class.getName()));
        SysUtil.sApp.startService(intent);
    }
    
    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println("VConnManager:");
        writer.println("  version:1.9.0");
        writer.println("  tcms version:14464800");
        writer.println("  commit:db0fc33e6b6c9eca4a5eb5323a097291276b8566");
        writer.println("  branch:release-z-1.9.0");
        writer.println("  channel:" + channelNo);
    }
    
    /**
     * With no application context it only logs and sends nothing.
     */
    public void sendHeartbeat(){
        Intent intent = new Intent("com.alibaba.tcms.TCMSHEARTBEATACTION");
        Context ctx = SysUtil.sApp;
        if(ctx == null){
            PushLog.d(logTag, "sendHeartbeat, ctx == null, return.");
        }else{
            ctx.sendBroadcast(intent);
            PushLog.d(logTag, "sendHeartbeat ok.");
        }    
    }
    
    /**
     * Broadcasts the status integer under netStatusKey; as with the heartbeat, a null application
     * context means only a log line.
     */
    public void sendTcmsStatus(int status){
        Intent intent = new Intent(netStatusAction);
        intent.putExtra(netStatusKey, status);
        Context ctx = SysUtil.sApp;
        if(ctx == null){
            PushLog.d(logTag, "sendTcmsStatus, ctx == null, return.");
        }else{
            ctx.sendBroadcast(intent);
            PushLog.d(logTag, "sendTcmsStatus ok. stauts:" + status);
        }    
    }
}
