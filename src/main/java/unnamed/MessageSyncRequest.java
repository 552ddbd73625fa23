/*
 * Builds TribeUnreadParams for one tribe and sends them as command 4111 over the cloud channel
 * only. The reply is decoded, its code is read under the key for the current protocol, and the
 * result is routed to the callback, to a token refetch, or to onError.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the read and unread counts of a tribe's @ messages. Each cache entry is [author, msgId].
 * On code 0 the reply JSON is passed on as it is; only the cloud channel sends.
 */
public class MessageSyncRequest extends BaseRequest {
	private long tribeId;
	private List<List<Object>> caches;

	public MessageSyncRequest(AccountSession session, int commandType,
			IWxCallback callback, long tribeId, List<List<Object>> caches) {
		super(session, commandType, callback);
		this.tribeId = tribeId;
		this.caches = caches;
	}

	@Override
	protected void doRequest(boolean sync) {
		TribeUnreadParams params = new TribeUnreadParams();
		params.setActor(getActor());
		// Server time is in milliseconds; the params take seconds.
		params.setTimestamp(session.getServerTime() / 1000);
		params.setTribeId(tribeId);
		// With null caches, no message list is set on the params.
		if (caches != null) {
			params.setMsgs(caches);
		}
		if (isUseCloud()) {
			sendParams(params.toMap());
		} else {
			Logger.e(TAG, "MessageSyncRequest no http interface");
			// Without the cloud channel the request fails at once with error 6 and nothing is
			// sent.
			onError(6, "");
		}
	}

	@Override
	protected int getCommandId() {
		return 4111;
	}

	@Override
	public void onSuccess(Object... result) {
		// Anything but exactly one non-null result is reported as error 11.
		if (result == null || result.length != 1 || result[0] == null) {
			onError(11, "");
			return;
		}
		String content = decodeResponse(((String) result[0]).getBytes());
		try {
			// The name of the code field depends on isNewProtocol, as CloudFlags maps it.
			int code = new JSONObject(content).getInt(CloudFlags.getCodeKey(isNewProtocol()));
			if (code == 0) {
				if (callback != null) {
					callback.onSuccess(content);
				}
				return;
			}
			// 51001 and 51003 fetch a new token and send again, at most twice.
			if ((code == 51001 || code == 51003) && ++retryCount < 3) {
				fetchToken();
				return;
			}
			onError(code, "");
		} catch (JSONException e) {
			Logger.e("WxException", e.getMessage(), e);
			// A reply that is not JSON, or that lacks the code field, is reported as error 254.
			onError(254, "");
		}
	}
}
