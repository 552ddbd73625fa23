// Stand-in for the IM SDK type HttpRequestPost (outside code that can't be had): no request leaves the process.
package com.alibaba.wxlib.util.http;

import com.alibaba.wxlib.util.IWxCallback;

import java.util.Map;

public class HttpRequestPost extends HttpRequest {

	public HttpRequestPost(Map<String, String> params, Map<String, String> urlParams, IWxCallback callback, String url) {
		super(url, params, callback);
	}

	public HttpRequestPost(Map<String, String> params, String url) {
		super(url, params, null);
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	protected byte[] doUploadHttpPost() {
		return answer();
	}
}
