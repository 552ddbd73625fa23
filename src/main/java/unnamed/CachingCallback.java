/*
 * Wraps a channel callback so that a successful response's bytes go to MessageDispatcher first,
 * tagged with the stored context and command id, before the wrapped callback is told of success;
 * failures pass straight through.
 */
package unnamed;

import com.alibaba.mobileim.channel.service.IIChannelCallback;
import com.alibaba.mobileim.channel.service.WXContextDefault;

/**
 * 消息缓存切面
 */
class CachingCallback implements IIChannelCallback {
    private IIChannelCallback callback;
    private int cmdId;
    private WXContextDefault context;

    CachingCallback(IIChannelCallback callback, WXContextDefault context, int cmdId) {
        this.callback = callback;
        this.cmdId = cmdId;
        this.context = context;
    }

    /**
     * 将服务器下发的响应数据交给分发器，再通知目标回调
     */
    @Override
    public void ResponseSuccess(int subMask, byte[] pData) {
        long seq = System.currentTimeMillis();
        MessageDispatcher.getInstance().doAction(context, cmdId, subMask, pData, seq, true);
        if (callback != null) {
            // The wrapped callback receives null rather than pData, so only the dispatcher ever
            // sees the payload.
            callback.ResponseSuccess(subMask, null);
        }
    }

    @Override
    public void ResponseFail(int subMask, int err, byte[] buffer) {
        if (callback != null) {
            callback.ResponseFail(subMask, err, buffer);
        }
    }
}
