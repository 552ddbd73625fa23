/*
 * HTTP GET that skips the network when the url carries the placeholder web token "wrongWebToken".
 * It then reports a fixed 410 JSON reply to the interpreter callback and returns the same bytes;
 * otherwise it runs as HttpRequestGet.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.cloud.message.CloudChatSyncUtil;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.wxlib.util.http.HttpRequestGet;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class TokenCheckGetRequest extends HttpRequestGet {

	public TokenCheckGetRequest(String url, Map<String, String> params, IWxCallback jsonInterpret) {
		super(url, params, jsonInterpret);
	}
	
	public TokenCheckGetRequest(String url, String key, Map<String, String> params, IWxCallback jsonInterpret) {
		super(url, key, params, jsonInterpret);
	}
	
	@Override
	public byte[] execute() {
		// The token is looked up in the map that CloudChatSyncUtil.This returns for the url, not
		// in the params given to the constructor.
		Map<String,String> cloudChatParams = CloudChatSyncUtil.This(url);
        if(cloudChatParams != null && cloudChatParams.containsKey("wx_web_token")) {
            String dummyToken = cloudChatParams.get("wx_web_token");
            if(!TextUtils.isEmpty(dummyToken) && dummyToken.equals("wrongWebToken")) {
                if(jsonInterpret != null) {
                    // The 410 body arrives as a success payload; acting on code 410 is left to the
                    // interpreter.
                    jsonInterpret.onSuccess("{\"msg\":\"token校验失败\",\"code\":410}");
                }
                try {
                    // UTF-8 support is required of every Java platform, so this catch is not
                    // reached in practice; if it were, execution would fall through to the real
                    // request.
                    return "{\"msg\":\"token校验失败\",\"code\":410}".getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                	CrashReporter.e("WxException",e.getMessage(),e);
                }
            }
        }
		return super.execute();
	}
}
