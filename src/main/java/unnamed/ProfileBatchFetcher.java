/*
 * Starts one profile request per id and counts the answers down. Successes are collected in a
 * shared list under its own lock. Whichever answer brings the count to zero delivers the list, so
 * the callback runs once, on that answer's thread.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the profiles of several contacts, one request per id, and reports them together once
 * every request has answered. Ids whose request fails are left out of the list.
 */
public class ProfileBatchFetcher implements Runnable {

	private AccountSession session;
	private List<String> ids;
	private IWxCallback callback;
	private final List<ProfileContact> profiles = new ArrayList<ProfileContact>();
	private int pending;

	public ProfileBatchFetcher(AccountSession session, List<String> ids, IWxCallback callback) {
		this.session = session;
		// The ids are copied, so later changes to the caller's list don't affect the run; null is
		// treated as empty.
		this.ids = ids == null ? new ArrayList<String>() : new ArrayList<String>(ids);
		this.callback = callback;
	}

	@Override
	public void run() {
		// pending is set before any request is sent, so early answers count down from the full
		// total.
		pending = ids.size();
		// With no ids, the empty list is reported at once.
		if (pending == 0) {
			if (callback != null) {
				callback.onSuccess(profiles);
			}
			return;
		}
		for (String id : ids) {
			WxImNetwork.getInstance().getContactProfile(session, id, new IWxCallback() {

				@Override
				public void onSuccess(Object... result) {
					// A result that is not exactly one ProfileContact is dropped but still counts
					// as an answer.
					if (result != null && result.length == 1 && result[0] instanceof ProfileContact) {
						synchronized (profiles) {
							profiles.add((ProfileContact) result[0]);
						}
					}
					answered();
				}

				@Override
				public void onError(int code, String info) {
					answered();
				}

				@Override
				public void onProgress(int progress) {
				}
			});
		}
	}

	private void answered() {
		boolean done;
		synchronized (profiles) {
			// Decrement and test happen under the same lock as the list, so exactly one answer
			// sees zero.
			done = --pending == 0;
		}
		if (done && callback != null) {
			callback.onSuccess(profiles);
		}
	}
}
