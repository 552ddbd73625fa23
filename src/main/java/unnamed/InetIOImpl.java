/*
 * Implements the channel interface by forwarding each call to the InetIO singleton, with accounts
 * taken from AccountContextCache. asyncCall and login cast the IEgoAccount to WXContextDefault, so
 * they expect accounts obtained through getEgoAccount. asyncCall also routes its callback through
 * wrapCallback, which may wrap it so that certain responses also reach MessageDispatcher.
 */
package unnamed;

import com.alibaba.mobileim.channel.LoginParam;
import com.alibaba.mobileim.channel.service.DataNetworkManager;
import com.alibaba.mobileim.channel.service.IEgoAccount;
import com.alibaba.mobileim.channel.service.IIChannelCallback;
import com.alibaba.mobileim.channel.service.IWXSysListener;
import com.alibaba.mobileim.channel.service.InetIO;
import com.alibaba.mobileim.channel.service.InetIOInterface;
import com.alibaba.mobileim.channel.service.WXContextDefault;

public class InetIOImpl implements InetIOInterface {

    @Override
    public void asyncCall(IEgoAccount account, int cmdId, byte[] pData, int size,
                          int attr, int timeoutMs, int lbsAttr, IIChannelCallback cb) {
        InetIO.getInstance().asyncCall(account.getAccount(), cmdId, pData, size, attr, timeoutMs, lbsAttr,
                wrapCallback((WXContextDefault) account, cmdId, attr, timeoutMs, cb));
    }

    @Override
    public void login(IEgoAccount account, LoginParam loginParam) {
        WXContextDefault context = (WXContextDefault) account;
        InetIO.getInstance().login(context, loginParam);
    }

    @Override
    public void logout(IEgoAccount account, int logoutReason) {
        InetIO.getInstance().logout(account, logoutReason, false);
    }

    @Override
    public IEgoAccount getEgoAccount(String username) {
        // Repeated calls with one username return the same object, so login, asyncCall and logout
        // on it share state.
        return AccountContextCache.getInstance().getContext(username);
    }


    @Override
    public void addWXSysListener(IWXSysListener wxSysListener, int flag, DataNetworkManager dataNetworkManager) {
        Logger.d("InetIOImpl", "addWXSysListener" + wxSysListener.hashCode());
        // Because the log line above calls hashCode, a null listener throws before it reaches
        // This.
        dataNetworkManager.This(wxSysListener, flag);
    }

    /**
     * 将目标callback封装一遍，用于缓存特定消息
     *
     * @param callback 目标回调
     * @return 封装后的回调
     */
    private IIChannelCallback wrapCallback(WXContextDefault context, int messageType, int cmdId, int timeoutMs, IIChannelCallback callback) {
        // The second argument, the command id when called from asyncCall, is checked against five
        // fixed values; a match wraps the callback in a CachingCallback, and anything else returns
        // the given callback unchanged, which may be null.
        if (messageType == 16777245
                || messageType == 16777745
                || messageType == 67108865
                || messageType == 16777332
                || messageType == 16777345) {
            return new CachingCallback(callback, context, timeoutMs);
        } else {
            return callback;
        }
    }
}
