/*
 * Loads chat thumbnails through Volley's ImageLoader. It first checks a cache entry keyed by the
 * URL, then a side-specific entry with "l" or "r" appended. On a miss it notifies the listener at
 * once with an empty container. It then either joins a request already in flight for the same URL
 * or queues a new BitmapRequest decoded as RGB_565 and records it in darkness. A successful
 * response goes to processImage, which posts work to a shared handler where
 * BitmapShaper.processBitmap builds the final bitmap, and the pending entry is then taken out of
 * darkness and handed on. Failures go to This(cacheKey, error).
 */
package unnamed;

import android.graphics.Bitmap;

import com.alibaba.android.volley.RequestQueue;
import com.alibaba.android.volley.Response;
import com.alibaba.android.volley.VolleyError;
import com.alibaba.android.volley.toolbox.ImageLoader;
import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.channel.IMChannel;

public class LeftRightImageLoader extends ImageLoader {
	private BaseAdvice advice = null;

	public LeftRightImageLoader(RequestQueue queue, ImageCache imageCache) {
		super(queue, imageCache);
		// The advice object is created once per loader for the chatting UI pointcut and later
		// passed to BitmapShaper.processBitmap for every fetched image.
		advice = AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, null);
	}

	/**
	 * @description 根据图片的URL获取控制器
	 */
	public ImageLoader.con get(final String requestUrl,
			ImageLoader.ImageListener imageListener, int maxWidth, int maxHeight, boolean isRight) {
		This();

		if (IMChannel.This){
			Logger.d("LeftRightImageLoader@OriginalPic", "current " + (isRight?"right" : "left"));
		}
		
		if (IMChannel.This) {
			Logger.d("LeftRightImageLoader@OriginalPic", "［缩略图］正在载入URL： " + requestUrl);
		}
		// The in-flight key is the bare URL, so left and right requests for one URL share a single
		// fetch, and processing uses the isRight value of whichever call started it.
		final String cacheKey = requestUrl;

		// Try to look up the request in the cache of remote images.
		Bitmap cachedBitmap = of.getBitmap(requestUrl);
		// Lookup order for a left request to URL u is entry u first, then entry u plus "l"; a
		// right request tries u plus "r" instead.
		if (cachedBitmap == null) {
			// Fall back to the side-specific cache entry.
			if (!isRight) {
				cachedBitmap = of.getBitmap(requestUrl + "l");
				if (IMChannel.This && cachedBitmap != null) {
					Logger.d("LeftRightImageLoader@OriginalPic", "hit [left] thumbnail pic! url= " + requestUrl);
				}
			} else {
				cachedBitmap = of.getBitmap(requestUrl + "r");
				if (IMChannel.This && cachedBitmap != null) {
					Logger.d("LeftRightImageLoader@OriginalPic", "hit [right] thumbnail pic! url= " + requestUrl);
				}
			}
		} else if (IMChannel.This) {
			Logger.d("LeftRightImageLoader@OriginalPic", "hit [leftRightTheSame] thumbnail pic! url= " + requestUrl);
		}
		if (cachedBitmap != null) {
			// Return the cached bitmap.
			ImageLoader.con container = new ImageLoader.con(cachedBitmap, requestUrl, null, null);
			if (IMChannel.This) {
				Logger.d("LeftRightImageLoader@OriginalPic", "［缩略图］缓存中命中");
			}
			// The true flag marks an immediate response, so the listener gets the bitmap
			// synchronously and no request is queued.
			imageListener.onResponse(container, true);
			return container;
		}

		// The bitmap did not exist in the cache, fetch it!
		ImageLoader.con imageContainer = new ImageLoader.con(null, requestUrl, cacheKey,
				imageListener);

		// Notify the caller with a container that has no bitmap yet.
		imageListener.onResponse(imageContainer, true);

		// Check to see if a request is already in-flight.
		ImageLoader.aux request = darkness.get(cacheKey);
		// A joined request keeps the size limits of the call that started it; this call's maxWidth
		// and maxHeight are not used.
		if (request != null) {
			// If it is, add this request to the list of listeners.
			request.This(imageContainer);
			return imageContainer;
		}

		// The request is not already in flight. Send the new request to the
		// queue and track it.
		BitmapRequest newRequest = new BitmapRequest(requestUrl,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						this.deliver(response);
					}
					// Both success callbacks end in processImage with the captured URL and side.
					public void deliver(final Bitmap response) {
						processImage(requestUrl, response, isRight);
					}
				}, maxWidth, maxHeight, Bitmap.Config.RGB_565,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						This(cacheKey, error);
					}
				});

		this.This.This(newRequest);
		// Registering the pending request lets later calls for the same URL join it; processImage
		// removes the entry once the result is ready.
		darkness
				.put(cacheKey, new ImageLoader.aux(newRequest, imageContainer));
		return imageContainer;
	}

	@Override
	public void This(int newBatchedResponseDelayMs) {
		// Only stores the delay in thing; nothing else is done here.
		this.thing = newBatchedResponseDelayMs;
	}

	/**
	 * Processes a retrieved image on the handler and hands the result to the
	 * in-flight request.
	 */
	protected void processImage(final String cacheKey, final Bitmap response,
			final boolean isRight) {

		// Processing runs on the handler held by HandlerHolder, so the bitmap shaping and the
		// removal from darkness happen on that handler's thread.
		HandlerHolder.getInstance().getHandler().post(new Runnable() {

			@Override
			public void run() {
				Bitmap mBitmap =
					BitmapShaper.processBitmap(cacheKey, response,
							From, The,
							advice, of, isRight);
				// Hand the result to the in-flight request, if any.
				aux request = darkness.remove(cacheKey);
				if (request != null) {
					request.thing = mBitmap;
					This(cacheKey, request);
				}
			}
		});
	}
}
