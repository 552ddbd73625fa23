/*
 * run blocks on a synchronous POST, so it belongs on a worker thread. The ids go out joined with
 * ";", e.g. ["a","b"] becomes "a;b", and the same list is given to OnlineStatusPacker to read the
 * reply.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for the online status of several contacts in one request and reports them as a map from
 * id to IOnlineContact (see OnlineStatusPacker for the reply's form).
 */
public class StatusBatchFetcher implements Runnable {

	private List<String> ids;
	private IWxCallback callback;

	public StatusBatchFetcher(List<String> ids, IWxCallback callback) {
		this.ids = ids;
		this.callback = callback;
	}

	@Override
	public void run() {
		if (ids == null || ids.isEmpty()) {
			if (callback != null) {
				// Code 6, the parameter-error code, for a null or empty list. The callback is
				// optional on every path.
				callback.onError(6, "ids is empty");
			}
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("uids", TextUtils.join(";", ids));
		byte[] data = WxImNetwork.getInstance().syncPostRequest(
				WxImNetwork.getAmosUrl() + "online/status", params);
		OnlineStatusPacker packer = new OnlineStatusPacker(ids);
		if (data != null && packer.unpackData(new String(data)) == 0) {
			if (callback != null) {
				callback.onSuccess(packer.getOnlineContacts());
			}
		} else if (callback != null) {
			// Code 254 covers both an absent reply and a reply the packer could not read.
			callback.onError(254, "");
		}
	}
}
