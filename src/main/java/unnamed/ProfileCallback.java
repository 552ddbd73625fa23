/*
 * Wraps a caller's callback so that a raw string reply is parsed by ProfilePacker and delivered as
 * a ProfileContact. Replies that are not a single string, or that fail to parse, become error 11
 * with an empty description. Errors and progress pass straight through, and a null inner callback
 * is ignored.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;

public class ProfileCallback implements IWxCallback {

	private IWxCallback callback;
	
	public ProfileCallback(IWxCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onSuccess(Object... data) {
		if (data != null && data.length == 1 && data[0] instanceof String){
			ProfilePacker profilePacker = new ProfilePacker();
			if(profilePacker.unpackData((String) data[0]) == 0){
				ProfileContact profile = profilePacker.getProfile();
				if (callback != null) {
					callback.onSuccess(profile);
				}
			}else{
				onError(11, "");
			}
		}else{
			onError(11, "");
		}
	}

	@Override
	public void onError(int errCode, String description) {
		if (callback != null) {
			callback.onError(errCode, description);
		}
	}

	@Override
	public void onProgress(int process) {
		if (callback != null) {
			callback.onProgress(process);
		}
		
	}

}
