/*
 * Web-token TokenRequest that GETs url with the caller's params plus wx_web_token from TokenCache,
 * using the url as its request key. execute rereads the token on each run, so a retry after a
 * refresh sends the new token. A payload set on this request wins over the raw response.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.Map;

public class WebTokenGetRequest extends TokenRequest {
	private String url;
	private Map<String, String> params;
	
	public WebTokenGetRequest(AccountSession session, String url, Map<String, String> params, IWxCallback callback) {
		super(session, WXType.WXAppTokenType.webToken, callback);
		this.url = url;
		this.params = params;
		
		// Writes into the caller's map, so params must be non-null and mutable whenever a session
		// is given.
		if(session != null) {
			String wxWebToken = TokenCache.getInstance().getWebToken(session);
			if(TextUtils.isEmpty(wxWebToken)) {
				this.params.put("wx_web_token", "wrongWebToken");
			}else {
				this.params.put("wx_web_token", wxWebToken);
			}
		}
	}
	
	@Override
	public byte[] execute() {
		if(session != null) {
			String wxWebToken = TokenCache.getInstance().getWebToken(session);
			// Without a session no token is added, and the request is sent with whatever the map
			// already holds.
			params.put("wx_web_token", wxWebToken);
		}
		TokenCheckGetRequest execute = new TokenCheckGetRequest(url, params, this);
		byte[] data = execute.execute();
		return payload != null ? payload : data;
	}
	
	@Override
	protected String getKey() {
		return url;
	}

}
