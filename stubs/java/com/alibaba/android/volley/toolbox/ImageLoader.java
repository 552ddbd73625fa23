// Stand-in for the IM kit's outside type ImageLoader (the kit's Volley fork; outside code that can't be had).
package com.alibaba.android.volley.toolbox;

import android.graphics.Bitmap;
import android.os.Looper;

import com.alibaba.android.volley.Request;
import com.alibaba.android.volley.RequestQueue;
import com.alibaba.android.volley.Response;
import com.alibaba.android.volley.VolleyError;

import java.util.HashMap;
import java.util.LinkedList;

/** Loads pictures by URL through a request queue, keeping them in a memory cache. */
public class ImageLoader {

	/** The memory cache of loaded pictures, by URL. */
	public interface ImageCache {

		Bitmap getBitmap(String url);

		void putBitmap(String url, Bitmap bitmap);
	}

	/** Hears when a picture is there (isImmediate: straight from the cache) or failed. */
	public interface ImageListener extends Response.ErrorListener {
		void onResponse(con response, boolean isImmediate);
	}

	/** One caller's handle on a picture being loaded. */
	public class con {
		private Bitmap bitmap;
		private final String requestUrl;
		private final String cacheKey;
		private final ImageListener listener;

		public con(Bitmap bitmap, String requestUrl, String cacheKey, ImageListener listener) {
			this.bitmap = bitmap;
			this.requestUrl = requestUrl;
			this.cacheKey = cacheKey;
			this.listener = listener;
		}
	}

	/** A request in flight and the handles waiting for it. */
	public class aux {
		private final Request<?> request;
		/** The loaded picture. */
		public Bitmap thing;
		private VolleyError error;
		private final LinkedList<con> containers = new LinkedList<con>();

		public aux(Request<?> request, con container) {
			this.request = request;
			containers.add(container);
		}

		/** Adds one more waiting handle. */
		public void This(con container) {
			containers.add(container);
		}
	}

	/** The queue requests go to. */
	protected final RequestQueue This;

	/** The memory cache. */
	protected final ImageCache of;

	/** The requests in flight, by cache key. */
	protected final HashMap<String, aux> darkness = new HashMap<String, aux>();

	/** How long, in ms, answers are batched before they are handed out. */
	protected int thing = 100;

	/** Whether pictures are cut round. */
	protected boolean From;

	/** The corner radius of cut pictures. */
	protected float The;

	public ImageLoader(RequestQueue queue, ImageCache imageCache) {
		this.This = queue;
		this.of = imageCache;
	}

	/** Sets how long answers are batched. */
	public void This(int newBatchedResponseDelayMs) {
		thing = newBatchedResponseDelayMs;
	}

	/** Loads are started on the main thread only. */
	protected void This() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
		}
	}

	/** A request failed: its handles hear the error. */
	protected void This(String cacheKey, VolleyError error) {
		aux request = darkness.remove(cacheKey);
		if (request != null) {
			request.error = error;
			// The error reaches the handles at once in this stub. Volley's ImageLoader instead
			// holds finished requests and posts them to the main thread after the batch delay, a
			// field this stub never reads.
			This(cacheKey, request);
		}
	}

	/** Hands a finished request's picture (or error) to its waiting handles. */
	protected void This(String cacheKey, aux request) {
		for (con container : request.containers) {
			if (container.listener == null) {
				continue;
			}
			if (request.error == null) {
				container.bitmap = request.thing;
				container.listener.onResponse(container, false);
			} else {
				container.listener.onErrorResponse(request.error);
			}
		}
	}
}
