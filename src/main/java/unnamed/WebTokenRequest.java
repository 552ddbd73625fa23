package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.Map;

/**
 * GET request carrying "wx_web_token"; the url doubles as the request key.
 */
public class WebTokenRequest extends TokenRequest {
	private String url;
	private Map<String, String> params;
	
	private String key;
	
	public WebTokenRequest(AccountSession session, String url, Map<String, String> params, IWxCallback callback) {
		super(session, WXType.WXAppTokenType.webToken, callback);
		this.init(url, params);
		
	}
	
	public WebTokenRequest(AccountSession session, String url, String key, Map<String, String> params, IWxCallback callback) {
		super(session, WXType.WXAppTokenType.webToken, callback);
		this.init(url, params);
		this.key = key;
	}
	
	/**
	 * Mutates the caller's params map, which must be non-null whenever session is non-null. An
	 * empty token is stored as the same placeholder getWebToken returns when none is valid.
	 */
	private void init(String url, Map<String, String> params) {
		this.url = url;
		this.params = params;
		
		if(session != null) {
			String wxWebToken = TokenCache.getInstance().getWebToken(session);
			if(TextUtils.isEmpty(wxWebToken)) {
				this.params.put("wx_web_token", "wrongWebToken");
			}else {
				this.params.put("wx_web_token", wxWebToken);
			}
		}
	}

	/**
	 * Only this path passes key to the request.
	 */
	public boolean executeBigResource(){
		if(session != null) {
			// Re-read at execution so a token saved after construction is used.
			String wxWebToken = TokenCache.getInstance().getWebToken(session);
			params.put("wx_web_token", wxWebToken);
		}
		TokenCheckGetRequest execute = new TokenCheckGetRequest(url, key, params, this);
		return execute.requestBigResource();
	}
	
	@Override
	public byte[] execute() {
		if(session != null) {
			String wxWebToken = TokenCache.getInstance().getWebToken(session);
			params.put("wx_web_token", wxWebToken);
		}
		TokenCheckGetRequest execute = new TokenCheckGetRequest(url, params, this);
		byte[] data = execute.requestResource();
		// A payload set on this request takes precedence over the raw response bytes.
		return payload != null ? payload : data;
	}

	@Override
	protected String getKey() {
		return url;
	}

}
