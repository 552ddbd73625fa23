// Stand-in for the IM kit's outside type VolleyError (the kit's Volley fork; outside code that can't be had).
package com.alibaba.android.volley;

/** Why a network request failed. */
public class VolleyError extends Exception {

	public VolleyError() {
	}

	public VolleyError(String message) {
		super(message);
	}
}
