/*
 * HTTP POST that answers locally, without a network call, when its body parameters hold a
 * placeholder credential: "dumyKey" as sign_key or "wrongWebToken" as wx_web_token. It sends a
 * fixed 410 JSON reply to the interpreter as a success payload and returns the same bytes.
 * sign_key is checked first. Otherwise it runs as HttpRequestPost.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.http.HttpRequestPost;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class TokenCheckPostRequest extends HttpRequestPost {
	public TokenCheckPostRequest(final Map<String, String> params, 
			Map<String, String> urlParams, final IWxCallback jsonInterpret, final String url){
		super(params, urlParams, jsonInterpret, url);
	}
	
	public TokenCheckPostRequest(Map<String, String> params, String url){
		super(params, url);
	}
	
	@Override
	protected byte[] doUploadHttpPost() {
		return super.doUploadHttpPost();
	}
	
	@Override
	public byte[] execute() {
		// Only body params are checked; urlParams are never inspected.
		if(params != null) {
            if(params.containsKey("sign_key")) {
                String dummyKey = params.get("sign_key");
                // The match is exact and case-sensitive, so an empty or different value goes on to
                // the network.
                if(!TextUtils.isEmpty(dummyKey) && dummyKey.equals("dumyKey")) {
                    if(jsonInterpret != null) {
                        jsonInterpret.onSuccess("{\"msg\":\"token校验失败\",\"code\":410}");
                    }
                    try {
                        return "{\"msg\":\"token校验失败\",\"code\":410}".getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    	CrashReporter.e("WxException",e.getMessage(),e);
                    }
                }
            }
            
            if(params.containsKey("wx_web_token")) {
                String dummyToken = params.get("wx_web_token");
                // Reached only when sign_key is absent or not the placeholder.
                if(!TextUtils.isEmpty(dummyToken) && dummyToken.equals("wrongWebToken")) {
                    if(jsonInterpret != null) {
                        jsonInterpret.onSuccess("{\"msg\":\"token校验失败\",\"code\":410}");
                    }
                    try {
                        return "{\"msg\":\"token校验失败\",\"code\":410}".getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    	CrashReporter.e("WxException",e.getMessage(),e);
                    }
                }
            } 
		}
        
		// Also reached when params is null.
		return super.execute();
    }
}
