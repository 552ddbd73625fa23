/*
 * Holds the Apache HttpClient this HttpStack is built on; subclasses reach it through the
 * protected field.
 */
package unnamed;

import com.alibaba.android.volley.toolbox.HttpStack;

import org.apache.http.client.HttpClient;

/**
 * The HTTP stack over an Apache HttpClient, for systems older than API 9 where HttpURLConnection
 * is not trusted.
 */
public class ApacheHttpStack implements HttpStack {

	protected final HttpClient client;

	public ApacheHttpStack(HttpClient client) {
		this.client = client;
	}
}
