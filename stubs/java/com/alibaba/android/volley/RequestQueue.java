// Stand-in for the IM kit's outside type RequestQueue (the kit's Volley fork; outside code that can't be had).
package com.alibaba.android.volley;

import java.util.ArrayList;
import java.util.List;

/** The queue network requests wait in. No request leaves the process in this build: the queue only keeps them. */
public class RequestQueue {

	private final Cache cache;
	private final Network network;
	private final List<Request<?>> requests = new ArrayList<Request<?>>();

	public RequestQueue(Cache cache, Network network) {
		this.cache = cache;
		this.network = network;
	}

	/** Starts the queue's dispatchers. */
	public void start() {
	}

	/** Adds a request to the queue. */
	public <T> Request<T> This(Request<T> request) {
		// Only stored here; Volley's add also dispatches the request and assigns its sequence
		// number.
		synchronized (requests) {
			requests.add(request);
		}
		return request;
	}
}
