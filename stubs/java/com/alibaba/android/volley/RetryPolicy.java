// Stand-in for the IM kit's outside type RetryPolicy (the kit's Volley fork; outside code that can't be had).
package com.alibaba.android.volley;

/** How long a request waits and how often it is tried again. */
public interface RetryPolicy {

	int getCurrentTimeout();

	int getCurrentRetryCount();

	/** Counts one more try; throws the error when no try is left. */
	void retry(VolleyError error) throws VolleyError;
}
