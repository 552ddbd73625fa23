/*
 * Stores a newly fetched cloud token on the account and then tells the wrapped callback, which in
 * BaseRequest re-sends the request. The token field of the single ImRspGetToken result is JSON
 * with uniqkey, token and expire. All three are saved together with the current time, to which
 * isTokenExpired later adds the expire seconds.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;
import com.alibaba.mobileim.channel.service.IEgoAccount;

import org.json.JSONException;
import org.json.JSONObject;

class TokenCallback implements IWxCallback {
	private static final String TAG = TokenCallback.class.getSimpleName();
	private IWxCallback callback;
	private IEgoAccount account;

	TokenCallback(IWxCallback callback, IEgoAccount account) {
		this.callback = callback;
		this.account = account;
	}

	@Override
	public void onSuccess(Object... result) {
		if (result != null && result.length == 1) {
			ImRspGetToken rsp = (ImRspGetToken) result[0];
			if (rsp != null) {
				CrashReporter.d(TAG,
						"ReqGetToken retcode:" + rsp.getRetcode()
								+ " type:" + (int) rsp.getType());
			}
			if (rsp != null) {
				String token = rsp.getToken();
				try {
					// An empty token, a missing key, bad JSON or a null result all fall through to
					// error 255.
					if (!TextUtils.isEmpty(token)) {
						JSONObject jsonToken = new JSONObject(token);
						if (jsonToken != null) {
							String uniqKey = jsonToken.getString("uniqkey");
							String cloudToken = jsonToken.getString("token");
							long expire = jsonToken.getLong("expire");
							if (account != null) {
								try {
									account.setCloudUniqKey(uniqKey);
									account.setCloudExpire(expire);
									account.setCloudToken(cloudToken);
									account.setCloudTokenTime(System
											.currentTimeMillis());
								} catch (Exception e) {
									CrashReporter.e("WxException",
											e.getMessage(), e);
								}

							}
							if (callback != null) {
								callback.onSuccess();
							}
							return;
						}
					}
				} catch (JSONException e) {
					CrashReporter.e("WxException", e.getMessage(), e);
				}
			}
		}
		onError(255, "");

	}

	@Override
	public void onError(int errCode, String description) {
		if (callback != null) {
			callback.onError(errCode, description);
		}
	}

	@Override
	public void onProgress(int progress) {

	}

}
