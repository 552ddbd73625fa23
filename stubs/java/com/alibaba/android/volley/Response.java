// Stand-in for the IM kit's outside type Response (the kit's Volley fork; outside code that can't be had).
package com.alibaba.android.volley;

/** A parsed answer, and the listeners requests report to. */
public class Response<T> {

	/** Gets a request's parsed answer. */
	public interface Listener<T> {
		void onResponse(T response);
	}

	/** Gets a request's failure. */
	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}
}
