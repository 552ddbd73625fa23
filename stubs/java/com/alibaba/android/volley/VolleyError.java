// Stand-in for the IM SDK type VolleyError (outside code that can't be had).
package com.alibaba.android.volley;

/** Why a network request failed. */
public class VolleyError extends Exception {

	public VolleyError() {
	}

	public VolleyError(String message) {
		super(message);
	}
}
