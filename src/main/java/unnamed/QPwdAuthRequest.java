/*
 * Signs the query password with the account's cloud credentials and sends it as command 8193 over
 * the cloud channel. On code 0, the qtoken from the reply is stored on the account, and callers
 * act on other codes themselves.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Authenticates the message query password and stores the query token ("qtoken") the roaming
 * queries sign with. Only the cloud channel sends it; over HTTP the request fails with error 6.
 */
public class QPwdAuthRequest extends BaseRequest {
	private String password;

	public QPwdAuthRequest(AccountSession session, int commandType,
			IWxCallback callback, String password) {
		super(session, commandType, callback);
		// A null password is signed as "".
		this.password = password == null ? "" : password;
	}

	public void setUseCloud(boolean useCloud) {
		// Both setters write the same useTcp field, so whichever is called last decides.
		this.useTcp = useCloud;
	}

	public void setNewProtocol(boolean newProtocol) {
		this.useTcp = newProtocol;
	}

	@Override
	protected void doRequest(boolean sync) {
		PwdParams params = new PwdParams();
		String actor = getActor();
		// Server milliseconds are turned into seconds, and the same timestamp and actor feed both
		// the token and the password signatures.
		long timestamp = session.getServerTime() / 1000;
		params.setActor(actor);
		params.setTimestamp(timestamp);
		try {
			params.setUniqKey(account.getCloudUniqKey());
			params.setToken(account.getCloudToken(), timestamp, actor);
		} catch (Exception e) {
			// If the uniq key or token cannot be set, this is only logged and the request still
			// goes out.
			Logger.e("WxException", e.getMessage(), e);
		}
		params.setSignedQpwd(timestamp, actor, password);
		if (isUseCloud()) {
			sendParams(params.toMap());
		} else {
			Logger.e(TAG, "QPwdAuthRequest no http interface");
			// Without the cloud channel nothing is sent and error 6 is reported.
			onError(6, "");
		}
	}

	@Override
	protected int getCommandId() {
		return 8193;
	}

	/**
	 * Code 0 stores result.qtoken and reports success without arguments. Any other code is
	 * reported as it is, so the callers can retry 51001/51003 or query the status on 51004.
	 */
	@Override
	public void onSuccess(Object... result) {
		if (result == null || result.length != 1 || result[0] == null) {
			// Anything but exactly one non-null result is reported as error 11.
			onError(11, "");
			return;
		}
		String content = decodeResponse(((String) result[0]).getBytes());
		try {
			JSONObject json = new JSONObject(content);
			int code = json.getInt(CloudFlags.getCodeKey(isNewProtocol()));
			if (code != 0) {
				onError(code, "");
				return;
			}
			// A reply without result.qtoken throws here and is reported as error 254, and then
			// success is not reported.
			account.setCloudQToken(json.getJSONObject("result").getString("qtoken"));
		} catch (JSONException e) {
			Logger.e("WxException", e.getMessage(), e);
			onError(254, "");
			return;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
