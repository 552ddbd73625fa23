// Stand-in for the IM SDK type HttpRequest (outside code that can't be had): no request leaves the process.
package com.alibaba.wxlib.util.http;

import android.net.Uri;

import com.alibaba.wxlib.util.IWxCallback;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP request to the IM kit's hosts. Those hosts can't be had, so the request is answered
 * inside the process: a POST stores its parameters under the url's path, a GET returns what was
 * stored there, and a path nothing was stored under answers code 404.
 */
public abstract class HttpRequest implements Runnable {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Map<String, byte[]> stored = new HashMap<String, byte[]>();

	private static String userAgent;
	private static int appType;

	protected String url;
	protected Map<String, String> params;
	protected IWxCallback jsonInterpret;

	protected HttpRequest(String url, Map<String, String> params, IWxCallback jsonInterpret) {
		this.url = url;
		this.params = params;
		this.jsonInterpret = jsonInterpret;
	}

	public static void prepareHttpRequest(String agent, int clientType) {
		userAgent = agent;
		appType = clientType;
	}

	public static int getAppType() {
		return appType;
	}

	/** Runs the request and hands the body to the callback. */
	public byte[] execute() {
		byte[] body = answer();
		if (jsonInterpret != null) {
			if (body != null)
				jsonInterpret.onSuccess(new String(body, UTF8));
			else
				jsonInterpret.onError(404, "");
		}
		return body;
	}

	public void run() {
		execute();
	}

	protected abstract boolean isPost();

	byte[] answer() {
		String path = url == null ? "" : String.valueOf(Uri.parse(url).getPath());
		synchronized (stored) {
			if (isPost()) {
				JSONObject json = new JSONObject(params == null ? new HashMap<String, String>() : params);
				byte[] body = json.toString().getBytes(UTF8);
				stored.put(path, body);
				return ("{\"code\":0,\"data\":" + json + "}").getBytes(UTF8);
			}
			byte[] body = stored.get(path);
			if (body == null)
				return "{\"code\":404}".getBytes(UTF8);
			return ("{\"code\":0,\"data\":" + new String(body, UTF8) + "}").getBytes(UTF8);
		}
	}
}
