// Stand-in for the IM kit's outside type ImageLoader (the kit's Volley fork; outside code that can't be had).
package com.alibaba.android.volley.toolbox;

import android.graphics.Bitmap;
import com.alibaba.android.volley.RequestQueue;

/** Loads pictures by URL through a request queue, keeping them in a memory cache. */
public class ImageLoader {

	/** The memory cache of loaded pictures, by URL. */
	public interface ImageCache {

		Bitmap getBitmap(String url);

		void putBitmap(String url, Bitmap bitmap);
	}

	/** The queue requests go to. */
	protected final RequestQueue This;

	/** The memory cache. */
	protected final ImageCache of;

	public ImageLoader(RequestQueue queue, ImageCache imageCache) {
		this.This = queue;
		this.of = imageCache;
	}
}
