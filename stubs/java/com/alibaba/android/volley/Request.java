// Stand-in for the IM kit's outside type Request (the kit's Volley fork; outside code that can't be had).
package com.alibaba.android.volley;

/** One network request whose answer is parsed into a T. */
public abstract class Request<T> {

	private final String url;
	private final Response.ErrorListener errorListener;

	public Request(String url, Response.ErrorListener listener) {
		this.url = url;
		this.errorListener = listener;
	}
}
