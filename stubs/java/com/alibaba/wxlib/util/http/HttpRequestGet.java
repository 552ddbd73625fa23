// Stand-in for the IM SDK type HttpRequestGet (outside code that can't be had): no request leaves the process.
package com.alibaba.wxlib.util.http;

import com.alibaba.wxlib.util.IWxCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

public class HttpRequestGet extends HttpRequest {

	/** Where requestBigResource saves the body. */
	private String path;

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
		this.path = key;
	}

	@Override
	protected boolean isPost() {
		return false;
	}

	public byte[] requestResource() {
		return execute();
	}

	/** Saves the body to the file given at construction; false when there is none or it fails. */
	public boolean requestBigResource() {
		byte[] body = execute();
		if (body == null || path == null)
			return false;
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				out.write(body);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public String simpleHttpRequest() {
		byte[] body = answer();
		return body == null ? null : new String(body, Charset.forName("UTF-8"));
	}
}
