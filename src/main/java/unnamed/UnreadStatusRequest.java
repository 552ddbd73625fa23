/*
 * doRequest builds the tribe parameters and sends them over the cloud channel. The reply comes
 * back to onSuccess, which decodes it and reads the status code under the key CloudFlags gives for
 * the protocol in use. It then forwards the JSON, fetches a new token to send again, or reports an
 * error.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks which tribe members have read one @ message (userId's message buzId) and which have not.
 * On code 0 the reply JSON is passed on as it is; only the cloud channel sends.
 */
public class UnreadStatusRequest extends BaseRequest {
	private long tribeId;
	private String userId;
	private String buzId;

	public UnreadStatusRequest(AccountSession session, int commandType,
			IWxCallback callback, long tribeId, String userId, String buzId) {
		super(session, commandType, callback);
		this.tribeId = tribeId;
		this.userId = userId;
		this.buzId = buzId;
	}

	@Override
	protected void doRequest(boolean sync) {
		TribeParams params = new TribeParams();
		params.setActor(getActor());
		params.setTimestamp(session.getServerTime() / 1000);
		params.setTribeId(tribeId);
		if (userId != null) {
			params.setUid(userId);
		}
		params.setContextKey(buzId);
		if (isUseCloud()) {
			sendParams(params.toMap());
		} else {
			Logger.e(TAG, "UnreadStatusRequest no http interface");
			onError(6, "");
		}
	}

	@Override
	protected int getCommandId() {
		return 4112;
	}

	@Override
	public void onSuccess(Object... result) {
		// Code 11 for a reply that is not exactly one non-null value.
		if (result == null || result.length != 1 || result[0] == null) {
			onError(11, "");
			return;
		}
		// The reply arrives as a String and is turned back into bytes for decodeResponse.
		String content = decodeResponse(((String) result[0]).getBytes());
		try {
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
			// 254 marks a reply that was decoded but is not JSON carrying a code.
			onError(254, "");
		}
	}
}
