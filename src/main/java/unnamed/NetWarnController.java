/*
 * Keeps a title view's no-network warning in step with state: network-change callbacks and IM
 * reconnect callbacks both post to a Handler, which then calls updateNetWarn. updateNetWarn shows
 * the warning when netWorkState.This() is true and hides it when it is false. The IM connection
 * listener is added only through registerListener.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.kit.common.IStateTitleView;
import com.alibaba.mobileim.lib.model.httpmodel.NetWorkState;
import com.alibaba.mobileim.login.IYWConnectionListener;

public class NetWarnController implements IYWConnectionListener {
    
    private IStateTitleView stateView;
    private NetWorkState netWorkState;
    /**
     * Built with the no-arg constructor, the Handler is bound to the looper of the thread that
     * constructs this controller, so the constructor must run on a looper thread, and every posted
     * update runs there.
     */
    private Handler handler = new Handler();

    private NetWorkState.INetWorkStateChangeListener netWorkListener = new NetWorkState.INetWorkStateChangeListener() {
        
        @Override
        public void onNetWorkChange() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateNetWarn();
                }
            });
        }
    };
    
    public NetWarnController(IStateTitleView stateView, Context context) {
        this.stateView = stateView;
        netWorkState = ChannelManager.getInstance().getNetWorkState();
        // The same listener is passed to both thing and This; reRegisterListener repeats only the
        // thing call.
        netWorkState.thing(netWorkListener);
        netWorkState.This(netWorkListener);
    }
    /**
     * 按当前网络状态刷新无网络提示
     */
    public void refreshNetWarn() {
        updateNetWarn();
    }
    
    public void registerListener() {
        WXAPI.getInstance().addConnectionListener(this);
    }
    
    public void unregisterListener() {
        WXAPI.getInstance().removeConnectionListener(this);
    }

    private void updateNetWarn() {
        if (netWorkState.This()) {
            stateView.showNetWarn();
        } else{
            stateView.hiderNetWarn();
        }
    }
    
    public void reRegisterListener() {
        // This removes the IM connection listener and does not add it back; only the network
        // listener is passed to thing again.
        unregisterListener();
        netWorkState.thing(netWorkListener);
    }
    
    @Override
    public void onDisconnect(int code, String info) {
    }

    @Override
    public void onReConnecting() {
        handler.post(new Runnable() {
            public void run() {
                refreshNetWarn();
            }
        });
        
    }

    @Override
    public void onReConnected() {
        handler.post(new Runnable() {
            public void run() {
                refreshNetWarn();
            }
        });
    }

}
