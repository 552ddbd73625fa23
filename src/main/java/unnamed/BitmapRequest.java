/*
 * Carries a picture URL with its size limits, decode config and success listener; the URL and the
 * error listener go to Volley's Request.
 */
package unnamed;

import android.graphics.Bitmap;

import com.alibaba.android.volley.Request;
import com.alibaba.android.volley.Response;

/**
 * A request for one picture, decoded no larger than maxWidth x maxHeight (0: no limit) in the
 * given config; the picture goes to the listener, a failure to the error listener.
 */
public class BitmapRequest extends Request<Bitmap> {

	private final Response.Listener<Bitmap> listener;
	private final int maxWidth;
	private final int maxHeight;
	private final Bitmap.Config decodeConfig;

	public BitmapRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
			Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
		// The base Request keeps the error listener, and only the success listener is held in this
		// class.
		super(url, errorListener);
		this.listener = listener;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.decodeConfig = decodeConfig;
	}
}
