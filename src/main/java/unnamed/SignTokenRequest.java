/*
 * Sign-token TokenRequest: it signs its parameters with the session and POSTs them to url, which
 * is also the request key. A payload stored on the request takes precedence over the raw POST
 * response.
 */
package unnamed;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.Map;

public class SignTokenRequest extends TokenRequest {
	private String url;
	private Map<String,String> params;
	
	public SignTokenRequest(AccountSession session, String url, Map<String, String> params, IWxCallback callback) {
		super(session, WXType.WXAppTokenType.signToken, callback);
		this.params = params;
		this.url = url;
	}

	@Override
	protected byte[] execute() {
		if(session != null) {
			// Without a session the parameters go unsigned; TokenCheckPostRequest answers locally
			// with a 410 reply when sign_key holds the placeholder "dumyKey".
			params = FileNameUtil.signParams(session, this.params);
		}
		TokenCheckPostRequest postRequest = new TokenCheckPostRequest(params, null, this, this.url);
		byte[] data = postRequest.execute();
		return payload != null ? payload : data;
	}

	@Override
	protected String getKey() {
		return url;
	}
}
