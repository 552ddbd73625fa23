/*
 * Web-token TokenRequest that POSTs params, with extraParams as url parameters, to key, which is
 * also its request key. The token is reread from TokenCache on each execute, and a placeholder
 * token makes TokenCheckPostRequest answer 410 locally. Error codes 410 and 400 trigger
 * refreshToken instead of reaching the caller.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.Map;

public final class WebTokenPostRequest extends TokenRequest {
	private Map<String,String> params;
	private Map<String, String> extraParams;
	private String key;
	
	public WebTokenPostRequest(AccountSession session, String key, 
	                    Map<String, String> params, Map<String, String> extraParams, 
	                    IWxCallback callback) {
		
		super(session, WXType.WXAppTokenType.webToken, callback);
		this.params = params;
		this.extraParams = extraParams;
		this.key = key;
		
		// execute replaces this only when a session exists, so without one a map lacking a token
		// is sent with the placeholder; params must be non-null and mutable.
		if(TextUtils.isEmpty(this.params.get("wx_web_token"))) {
			this.params.put("wx_web_token", "wrongWebToken");
		}
	}

	@Override
	protected byte[] execute() {
		if(session != null) {
			String webToken = TokenCache.getInstance().getWebToken(session);
			params.put("wx_web_token", webToken);
		}
		TokenCheckPostRequest postRequest = new TokenCheckPostRequest(params, extraParams, this, key);
		byte[] data = postRequest.execute();
		// A payload stored on this request takes precedence over the POST response bytes.
		return payload != null ? payload : data;
	}
	
	@Override
	protected String getKey() {
		return key;
	}
	
	@Override
	public void onError(int code, String info) {
		// expired or invalid token: drop the cached one instead of reporting the error
		if(code == 410 || 
				code == 400) {
			super.refreshToken();
			CrashReporter.d(TAG, "token expiress, start retry.");
		} else {
			super.onError(code, info);
		}
	}
}
