/*
 * Builds one HTTP GET or POST with Apache HttpClient, adds the caller's headers plus three headers
 * read at execute time, and stores the UTF-8 body text for getResponse. Each execute creates and
 * shuts down its own client, so an instance can be executed again, and the headers and entity
 * carry over between calls. Status codes of 500 and above, and network failures, surface as the
 * app's own exception types rather than the library's.
 */
package com.belmetix.android.webservice;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import com.belmetix.android.app.ThisApp;
import com.belmetix.android.exception.MachineException;
import com.belmetix.android.exception.MyConnectTimeoutException;
import com.belmetix.android.exception.MySSLException;
import com.belmetix.android.exception.MySocketTimeoutException;

import unnamed.AppPrefs;

/**
 * One request to the server: the caller sets headers and a body, executes it with a method and
 * reads the body back. Every request also carries the stored user-appid and user-token and the
 * mobile user-agent. A failure leaves the response null and is thrown as the app's exception for
 * its kind, whose construction tells the user.
 */
public class RestClient {

	public enum RequestMethod {
		GET, POST
	}

	/**
	 * In milliseconds, applied to both the connect timeout and the read timeout: 15 s each.
	 */
	private static final int TIMEOUT = 15000;

	private final String url;
	private final List<Header> headers = new ArrayList<Header>();
	private HttpEntity entity;
	private String response;

	public RestClient(String url) {
		this.url = url;
	}

	/**
	 * Adds rather than replaces, so calling this twice with the same name sends two headers.
	 */
	public void setHeader(String name, String value) {
		headers.add(new BasicHeader(name, value));
	}

	public void setEntity(HttpEntity entity) {
		this.entity = entity;
	}

	public String getResponse() {
		return response;
	}

	public void execute(RequestMethod method) throws Exception {
		HttpRequestBase request;
		// Any method other than POST becomes a GET, and a GET never sends the entity.
		if (method == RequestMethod.POST) {
			HttpPost post = new HttpPost(url);
			if (entity != null) {
				post.setEntity(entity);
			}
			request = post;
		} else {
			request = new HttpGet(url);
		}
		for (Header header : headers) {
			request.addHeader(header);
		}
		// These values are read from preferences on every execute, so a token saved after this
		// object was built is still used; a missing key falls back to the given default.
		request.addHeader("user-appid", AppPrefs.getString(ThisApp.instance, "USER_APP_ID", ""));
		request.addHeader("user-token", AppPrefs.getString(ThisApp.instance, "USER_TOKEN", ""));
		request.addHeader("user-agent", "mobile-android");

		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
		try {
			HttpResponse httpResponse = client.execute(request);
			// This check happens before the body is read, so a status of 500 or above leaves
			// response as it was. 4xx bodies are still read and stored.
			if (httpResponse.getStatusLine().getStatusCode() >= 500) {
				throw new MachineException();
			}
			response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} catch (ConnectTimeoutException e) {
			throw new MyConnectTimeoutException();
		} catch (SocketTimeoutException e) {
			throw new MySocketTimeoutException();
		} catch (SSLException e) {
			throw new MySSLException();
		} catch (IOException e) {
			throw new MyConnectTimeoutException();
		} finally {
			// Runs after both success and failure, so the client's connections are released every
			// time.
			client.getConnectionManager().shutdown();
		}
	}
}
