// Stand-in for the IM SDK type HttpRequestGet (outside code that can't be had): no request leaves the process.
package com.alibaba.wxlib.util.http;

import com.alibaba.wxlib.util.IWxCallback;

import java.nio.charset.Charset;
import java.util.Map;

public class HttpRequestGet extends HttpRequest {

	public HttpRequestGet(String url) {
		super(url, null, null);
	}

	public HttpRequestGet(String url, IWxCallback callback) {
		super(url, null, callback);
	}

	public HttpRequestGet(String url, Map<String, String> params, IWxCallback callback) {
		super(url, params, callback);
	}

	public HttpRequestGet(String url, String key, Map<String, String> params, IWxCallback callback) {
		super(url, params, callback);
	}

	@Override
	protected boolean isPost() {
		return false;
	}

	public byte[] requestResource() {
		return execute();
	}

	public String simpleHttpRequest() {
		byte[] body = answer();
		return body == null ? null : new String(body, Charset.forName("UTF-8"));
	}
}
