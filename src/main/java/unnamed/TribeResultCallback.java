/*
 * Wraps another callback so that a tribe operation reports success only when the server accepted
 * it, while errors and progress are forwarded unchanged. A null inner callback makes every event a
 * no-op.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;

/**
 * Passes success through only for an ImRspTribe with retcode 0. A non-zero retcode becomes
 * onError(retcode, ""), and a result of another type becomes onError(0, "").
 */
public class TribeResultCallback implements IWxCallback{
    private IWxCallback callback;
    
    public TribeResultCallback(IWxCallback callback){
        this.callback = callback;
    }
    @Override
    public void onSuccess(Object... result) {
        // Only the first element is checked; on success the whole result array is forwarded
        // unchanged.
        if(result[0] != null && result[0] instanceof ImRspTribe){
            int code = ((ImRspTribe)result[0]).getRetcode();
            if(code == 0){
                if(callback != null)
                    callback.onSuccess(result);
            }else if(callback != null){
                callback.onError(code, "");
            }
        }else {
            if(callback != null)
                callback.onError(0, "");
        }

    }

    @Override
    public void onError(int code, String info) {
        if(callback != null)
            callback.onError(code, info);
    }

    @Override
    public void onProgress(int progress) {
        if(callback != null)
            callback.onProgress(progress);
    }

}
