/*
 * Adapts the raw reply to a profile request: a single String is unpacked by ProfilePacker into a
 * ProfileContact for the wrapped callback, and anything else becomes an error on that callback.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * Turns the reply about the account's own profile into a ProfileContact. A reply without a uid
 * gets the account's own id as the lid.
 */
public class AccountProfileCallback implements IWxCallback {

	private IWxCallback callback;
	private AccountSession session;

	public AccountProfileCallback(IWxCallback callback, AccountSession session) {
		this.callback = callback;
		this.session = session;
	}

	@Override
	public void onSuccess(Object... data) {
		// Any other reply shape, or a non-zero unpackData result, ends in onError(11, "").
		if (data != null && data.length == 1 && data[0] instanceof String) {
			ProfilePacker profilePacker = new ProfilePacker();
			if (profilePacker.unpackData((String) data[0]) == 0) {
				ProfileContact profile = profilePacker.getProfile();
				// The lid is filled only when it is empty and a session was given; a null callback
				// drops the profile.
				if (TextUtils.isEmpty(profile.getLid()) && session != null) {
					profile.setLid(session.getUserId());
				}
				if (callback != null) {
					callback.onSuccess(profile);
				}
				return;
			}
		}
		onError(11, "");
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
