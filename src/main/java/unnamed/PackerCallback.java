/*
 * Adapts a raw channel callback to an IWxCallback. A success response whose mask matches the
 * expected command id is decoded by a fresh instance of the given ItfPacker class and delivered
 * through onSuccess; every other outcome ends in onError. ResponseSuccess and ResponseFail both
 * funnel into handleResponse, which chooses between the two.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.ItfPacker;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;
import com.alibaba.mobileim.channel.service.IIChannelCallback;

/**
 * 支持ITfPacker的回调处理
 */
public class PackerCallback implements IIChannelCallback {

    private static final String TAG = PackerCallback.class.getSimpleName();


    private final IWxCallback callback;
    private final int cmdId;
    private final Class<? extends ItfPacker> packerClass;

    public PackerCallback(IWxCallback callback, int cmdId, Class<? extends ItfPacker> packerClass) {
        this.callback = callback;
        this.cmdId = cmdId;
        this.packerClass = packerClass;
    }

    @Override
    public void ResponseSuccess(int subMask, byte[] pData) {
        // A success starts as deliverable with failure code 0, so a later decoding failure reports
        // onError(0, "").
        handleResponse(subMask, pData, true, 0);
    }

    @Override
    public void ResponseFail(int subMask, int errcode, byte[] body) {
        Logger.d(TAG + ".api", subMask + " ResponseFail, errcode:" + errcode);
        // The body is dropped, so a failure never reaches the packer and always reports the
        // server's errcode.
        handleResponse(subMask, null, false, errcode);
    }

    private void handleResponse(int requestCmdId, byte[] pData, boolean packData, int failCode) {
        ItfPacker packer = null;
        Logger.d(TAG + ".api", "cmdid:" + requestCmdId + " state: " + packData);
        // The subMask is compared with the command id given at construction; a mismatch reports
        // onError(3, "") whether the call succeeded or failed.
        if (requestCmdId == cmdId) {
            // With no bytes or no packer class, packData keeps its incoming value, so a success
            // with null bytes, like the null that CachingCallback forwards, calls onSuccess(null).
            if (pData != null && packerClass != null) {
                try {
                    // The packer class needs an accessible no-argument constructor; otherwise the
                    // catches below turn the success into onError(0, "").
                    packer = packerClass.newInstance();
                    // unpackData must return 0 to count as decoded; any other value discards the
                    // packer and reports an error.
                    if (packer != null && packer.unpackData(pData) == 0) {
                        packData = true;
                    } else {
                        packer = null;
                        packData = false;
                    }
                } catch (IllegalAccessException e) {
                    Logger.w(TAG + ".api", "IllegalAccessException", e);
                    Logger.e("WxException", e.getMessage(), e);
                    packData = false;
                } catch (InstantiationException e) {
                    Logger.w(TAG + ".api", "InstantiationException", e);
                    Logger.e("WxException", e.getMessage(), e);
                    packData = false;
                }
            }

            if (packData) {
                if (callback != null) {
                    callback.onSuccess(packer);
                    // The checks below only log fields of tribe and site-app responses after the
                    // callback has run.
                    if (packer instanceof ImRspTribe) {
                        Logger.d(TAG + "@tribe", "Retcode = " + ((ImRspTribe) packer).getRetcode());
                        Logger.d(TAG + "@tribe", "RspData = " + ((ImRspTribe) packer).getRspData());
                        Logger.d(TAG + "@tribe", "Operation = " + ((ImRspTribe) packer).getOperation());
                    }

                    if (packer instanceof CascRspSiteApp) {
                        CascRspSiteApp cascRspSiteApp = (CascRspSiteApp) packer;
                        Logger.d(TAG, "cascRspSiteApp.retCode:" + (int) cascRspSiteApp.getRetcode());
                        Logger.d(TAG, "cascRspSiteApp.rspData:" + cascRspSiteApp.getRspData());
                    }

                }
            } else {
                if (callback != null) {
                    callback.onError(failCode, "");
                }
            }
        } else {
            if (callback != null) {
                callback.onError(3, "");
            }
        }
    }
}
