/*
 * Produces new bitmaps shaped for display: a gray copy, and rounded-corner or circular crops made
 * by drawing an opaque mask on a transparent ARGB_8888 canvas and then painting the source over it
 * with SRC_IN, so only masked pixels survive. The shaping methods leave the source untouched and
 * return null when allocation fails. processBitmap chooses between corner rounding and
 * bubble-style advice for chat images and caches the result. Helpers also read a photo's rotation
 * from EXIF data or the media store, and clear ImageView bitmaps in a view tree.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.volley.toolbox.ImageLoader;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBubbleStyleAdvice;

import java.io.IOException;

public class BitmapShaper {

	private static final String TAG = BitmapShaper.class.getSimpleName();
	
	/**
	 * Reference areas are 91700 and 367500 (35 * 100 * 105). getRadiusScale picks the nearer one
	 * and uses the scale at the same index in radiusScales, so both arrays must stay the same
	 * length.
	 */
	private static final int[] SIZE_THRESHOLDS = { 91700, 35 * 100 * 105 };
	private static final float[] radiusScales = {0.5f, 1f};
	
	/**
	 * 把原图像转换成灰度图
	 *
	 * @param bitmapOrg 原图像
	 * @return 灰度图
	 */
	public static Bitmap toGrayscale(Bitmap bitmapOrg) {
		Bitmap bitmap = null;
		if (null != bitmapOrg) {
			final int height = bitmapOrg.getHeight();
			final int width = bitmapOrg.getWidth();
			try {
				// The copy is always ARGB_8888 at the source's size; an OOM or a null result
				// returns null instead of throwing.
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				if (bitmap == null) {
					return bitmap;
				}
			} catch (final OutOfMemoryError e) {
				return bitmap;
			}

			final Canvas c = new Canvas(bitmap);
			final Paint paint = new Paint();
			final ColorMatrix cm = new ColorMatrix();
			// Saturation 0 turns every pixel gray while keeping its alpha, so one filtered draw
			// makes the whole copy.
			cm.setSaturation(0);
			paint.setColorFilter(new ColorMatrixColorFilter(cm));
			c.drawBitmap(bitmapOrg, 0, 0, paint);
		}

		return bitmap;
	}

	/**
	 * 根据原图像，创建一个圆角图像
	 *
	 * @param bitmapOrg 原图像
	 * @param pixels 目标图像边长
	 * @return 圆角图像
	 */
	public static Bitmap roundCorners(Bitmap bitmapOrg, int pixels) {
		Bitmap bitmap = null;
		if (null != bitmapOrg) {
			try {
				bitmap = Bitmap.createBitmap(pixels, pixels, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
				return bitmap;
			}
			// The radius is a fixed fraction of the side: pixels = 100 gives a radius of about
			// 17.5.
			float roundPx = (float) (pixels * 0.17544);

			final Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.TRANSPARENT);
			final Rect rect = new Rect(0, 0, pixels, pixels);
			Rect rect2 = new Rect(0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight());

			final RectF rectF = new RectF(rect);

			final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			// This opaque rounded rectangle is the mask; with SRC_IN set next, source pixels are
			// kept only inside it and the corners stay transparent.
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			// The whole source is scaled into the target, so a non-square source is stretched, not
			// cropped.
			canvas.drawBitmap(bitmapOrg, rect2, rect, paint);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		return bitmap;
	}
	
	/**
	 * Same masking as above, but the caller gives the corner radius in pixels.
	 */
	public static Bitmap roundCorners(Bitmap bitmapOrg, int pixels, float roundPx) {
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(pixels, pixels, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			return bitmap;
		}
		
		final Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);
		final Rect rect = new Rect(0, 0, pixels, pixels);
		Rect rect2 = new Rect(0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight());

		final RectF rectF = new RectF(rect);

		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmapOrg, rect2, rect, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return bitmap;
	}

	/**
	 * Keeps width and height separate, and scales roundPx by getRadiusScale over the target area
	 * before drawing.
	 */
	public static Bitmap roundCorners(Bitmap bitmapOrg, int width, int height, float roundPx) {
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			return bitmap;
		}
		
		final int pixels = width * height;
		// For example, with roundPx 20: 200 x 200 (area 40000) is nearer 91700, giving a radius of
		// 10; 600 x 600 (area 360000) is nearer 367500, keeping 20.
		float radiusScale = getRadiusScale(pixels, roundPx);
		final Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);
		final Rect rect = new Rect(0, 0, width, height);
		Rect rect2 = new Rect(0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight());

		final RectF rectF = new RectF(rect);

		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		canvas.drawRoundRect(rectF, radiusScale, radiusScale, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmapOrg, rect2, rect, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return bitmap;
	}

	// 按面积最接近的阈值选取圆角缩放比例
	public static float getRadiusScale(final int pixels, final float roundPx) {
		int nearestIndex = 0;
		int minDiff = Math.abs(pixels - SIZE_THRESHOLDS[0]);
		for (int i = 1; i < SIZE_THRESHOLDS.length; ++i) {
			if (Math.abs(pixels - SIZE_THRESHOLDS[i]) < minDiff) {
				minDiff = Math.abs(pixels - SIZE_THRESHOLDS[i]);
				nearestIndex = i;
			}
		}
		return roundPx * radiusScales[nearestIndex];
	}

	static Bitmap toCircle(Bitmap bitmapOrg, float diameter) {
		return toCircle(bitmapOrg, diameter, 0);
	}

	/**
	 * 生成圆形Bitmap
	 * @param src 文件源
	 * @param diameter 半径
	 * @param sourceLen Bitmap原图像裁剪的边长。为负数时按0处理，不裁剪.
	 * @return 圆形Bitmap
	 */
	public static Bitmap toCircle(Bitmap src, final float diameter, int sourceLen) {
		Bitmap bitmap = null;
		if (src == null) {
			return bitmap;
		} else {
			// The cast happens before the doubling, so diameter acts as the radius: 10 gives a 20
			// x 20 bitmap holding a circle of radius 10 at its centre.
			final int pixels = (int) diameter * 2;

			if (sourceLen < 0) {
				sourceLen = 0;
			}
			try {
				bitmap = Bitmap.createBitmap(pixels, pixels, Bitmap.Config.ARGB_8888);
				final Canvas canvas = new Canvas(bitmap);
				canvas.drawColor(Color.TRANSPARENT);
				final Rect rect = new Rect(0, 0, pixels, pixels);
				// sourceLen is trimmed from each edge: a 100 x 100 source with sourceLen 10 draws
				// its region (10,10)-(90,90) into the circle.
				final Rect rect2 = new Rect(sourceLen, sourceLen, src.getWidth() - sourceLen, src.getHeight() - sourceLen);

				final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setFilterBitmap(true);
				canvas.drawCircle(diameter, diameter, diameter, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(src, rect2, rect, paint);
				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();
			} catch (final Exception e) {
				Logger.w(TAG , e);
				bitmap = null;
			} catch (final OutOfMemoryError e) {
				Logger.w(TAG , e);
				bitmap = null;
			}
			return bitmap;
		}
	}

	/**
	 * 通过filePath或uri获取图片的旋转角度
	 * 
	 * @return 返回旋转角度
	 */
	public static int getOrientation(String filePath, final Context context,
			final Uri uri) {
		// A non-empty path wins; the media store is queried only when the path is empty and both
		// context and uri are set.
		int rotation = 0;
		if (!TextUtils.isEmpty(filePath)) {
			ExifInterface exif;
			try {
				exif = new ExifInterface(filePath);
				// A missing tag reads as 1; that value, and any value other than the three
				// rotations, gives 0.
				int orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION, 1);
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotation = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotation = 270;
					break;
				default:
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else if (context != null && uri != null) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.ORIENTATION },
						null, null, null);
				// The stored value is returned only when exactly one row matches; otherwise 0 is
				// returned, and the finally block still closes the cursor after the early return.
				if (cursor != null && cursor.getCount() == 1) {
					cursor.moveToFirst();
					return cursor.getInt(0);
				}
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return rotation;
	}
	
	// 释放image资源
	public static void clearImages(ViewGroup container) {
		// Recurses into nested groups first; ImageViews lose their bitmap and other views are left
		// alone.
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			if (child instanceof ViewGroup) {
				clearImages((ViewGroup) child);
			} else if (child instanceof ImageView) {
				((ImageView) child).setImageBitmap(null);
			}
		}
	}
	

	/**
	 * 裁剪圆角或交给气泡样式处理图片，并放入缓存
	 *
	 * @param  rightSide  是否是右边的消息
	 */
	public static Bitmap processBitmap(String key, Bitmap originBitmap, boolean isRound, float radius, BaseAdvice advice, ImageLoader.ImageCache imgCache, boolean rightSide) {
		// If advice is not a CustomChattingBubbleStyleAdvice, the original bitmap is what gets
		// cached.
		Bitmap bitmap = originBitmap;
		// Bubble styling applies when rounding is off or radius is not positive; rightSide picks
		// the hook.
		if (!isRound || radius <= 0) {
			long time = System.currentTimeMillis();
			if (rightSide) {
				if (advice instanceof CustomChattingBubbleStyleAdvice) {
					bitmap = ((CustomChattingBubbleStyleAdvice) advice).processBitmapOfRightImageMsg(originBitmap);
				}
			} else {
				if (advice instanceof CustomChattingBubbleStyleAdvice) {
					bitmap = ((CustomChattingBubbleStyleAdvice) advice).processBitmapOfLeftImageMsg(originBitmap);
				}
			}
			Logger.d(TAG, "处理Bitmap的Time Cost："+ (System.currentTimeMillis() - time) + "ms");
		} else {
			long time = System.currentTimeMillis();
			bitmap = roundCorners(originBitmap, originBitmap.getWidth(), originBitmap.getHeight(), radius);
			Logger.d(TAG, "裁减出圆角的Time Cost："+ (System.currentTimeMillis() - time) + "ms");
		}
		// The branch's result is stored under key, so later lookups get the shaped image.
		imgCache.putBitmap(key, bitmap);
		return bitmap;
	}
}
