/*
 * Turns a raw channel reply into the form BaseRequest subclasses expect. onSuccess gets the reply
 * string only when exactly one ImRspCommoncmd arrives with a non-empty rsp and retcode 0. A wrong
 * result count or type, or an empty rsp, becomes error 0 with a message, and a non-zero retcode is
 * passed on as the error code. Errors and progress are forwarded unchanged, and a null wrapped
 * callback is ignored.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspCommoncmd;

public class RspCallback implements IWxCallback {
	
	private static String TAG = RspCallback.class.getSimpleName();
	
	private IWxCallback callback ;
	
	public RspCallback(IWxCallback callback) {
			this.callback = callback;
	}

	@Override
	public void onSuccess(Object... result) {
		if(result==null || result.length !=1){
			CrashReporter.e(TAG, "result is err");
			if(callback!=null)
				callback.onError(0, "result error");
		}else{
			if(result[0] instanceof ImRspCommoncmd){
				ImRspCommoncmd rsp = (ImRspCommoncmd)result[0];
				if(TextUtils.isEmpty(rsp.getRsp())){
					
					CrashReporter.e(TAG, "rsp getRsp is empty");
					if(callback!=null)
						callback.onError(0, "rsp getRsp is empty");
				}else{
					if(rsp.getRetcode()!=0){
						CrashReporter.e(TAG, "rsp retcode is "+rsp.getRetcode());
						if(callback!=null)
							callback.onError(rsp.getRetcode(), "rsp retcode is "+rsp.getRetcode());
					} else {
						if(callback!=null)
							callback.onSuccess(rsp.getRsp());
					}
				}
			}else{
				CrashReporter.e(TAG, "result type is err");
				if(callback!=null)
					callback.onError(0, "result type is err");
			}
		}
	}

	@Override
	public void onError(int errCode, String description) {
		if(callback!=null)
			callback.onError(errCode, description);
	}

	@Override
	public void onProgress(int progress) {
		if(callback!=null)
			callback.onProgress(progress);
	}

}
