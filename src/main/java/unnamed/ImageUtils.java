/*
 * Bitmap helpers that decode images from paths, files or streams with a sample size, crop by
 * padding, round corners, capture a view, fit a size to a box, and choose a PNG or JPEG compress
 * format. The decodeFile overloads chain from a path to a File, then to a FileInputStream, then to
 * decodeStream. compressFormat and formatFromPath both map a png or gif result to PNG and anything
 * else to JPEG. downloadImage hands the URL to FileDownloader to get a cached copy under "images".
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Image:辅助类
 */
public class ImageUtils {

	/**
	 * 根据图片类型获取可以格式
	 *
	 * @param picData
	 * @return
	 */
	public static Bitmap.CompressFormat compressFormat(byte[] picData) {
		// The sniffed name is matched by suffix, and a null result falls through to JPEG.
		String picFormat = sniffExtension(picData);
		if (picFormat != null
				&& (picFormat.endsWith("png") || picFormat.endsWith("gif"))) {
			return Bitmap.CompressFormat.PNG;
		} else {
			return Bitmap.CompressFormat.JPEG;
		}
	}
	/**
	 * 圆角
	 *
	 * @param bitmap
	 * @param w
	 * @param h
	 * @param leftTop
	 * @param rightTop
	 * @param rightBottom
	 * @param LeftBottom
	 * @return
	 * @throws Throwable
	 */
	public static Bitmap roundCorners(Bitmap bitmap, int w, int h, float leftTop,
	                                  float rightTop, float rightBottom, float LeftBottom) throws Throwable {
		int scaleW = bitmap.getWidth();
		int scaleH = bitmap.getHeight();
		// rectSrc covers the whole source and rect covers the w×h target, so drawBitmap stretches
		// the source to the requested size.
		Rect rectSrc = new Rect(0, 0, scaleW, scaleH);
		Bitmap newBitmap = null;
		// Both branches produce a w×h bitmap, because the first branch runs only when the source
		// already has that size.
		if (scaleW == w && scaleH == h) {
			newBitmap = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		} else {
			newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(newBitmap);
		Paint paint = new Paint();

		Rect rect = new Rect(0, 0, w, h);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		float radius = leftTop;
		float radius1 = rightTop;
		float radius2 = rightBottom;
		float radius3 = LeftBottom;
		// RoundRectShape takes x,y radius pairs clockwise from the top-left corner, so each corner
		// gets equal x and y radii.
		float[] newfloat = { radius, radius, radius1, radius1, radius2,
				radius2, radius3, radius3 };

		RoundRectShape roundRect = new RoundRectShape(newfloat, null, null);

		ShapeDrawable mShapeDrawable = new ShapeDrawable(roundRect);
		mShapeDrawable.setBounds(rect);

		// The shape drawn here is the mask: with SRC_IN the bitmap's pixels are kept only where
		// the shape painted, so the cut corners stay transparent from drawARGB.
		mShapeDrawable.draw(canvas);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rectSrc, rect, paint);
		return newBitmap;
	}
	/**
	 * 按指定的边距裁切bitmap
	 *
	 * @param bitmapOrg
	 * @param leftPadding
	 * @return 
	 * @throws Throwable 
	 */
	public static Bitmap cropBitmap(Bitmap bitmapOrg, int leftPadding,
	                                int topPadding, int rightPadding, int bottomPadding) throws Throwable {
		// For example, a 100×80 bitmap with paddings 10, 5, 20, 15 gives 70×60, and drawing at
		// (-10, -5) moves the kept region to the origin.
		int totalWidth = bitmapOrg.getWidth() - leftPadding - rightPadding;
		int totalHeight = bitmapOrg.getHeight() - topPadding - bottomPadding;

		// When all paddings are zero, the same instance is returned instead of a copy, so callers
		// must not recycle it as if it were new.
		if (totalWidth != bitmapOrg.getWidth()
				|| totalHeight != bitmapOrg.getHeight()) {
			Bitmap output = Bitmap.createBitmap(totalWidth, totalHeight,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			canvas.drawBitmap(bitmapOrg, -leftPadding, -topPadding,
					new Paint());
			return output;
		} else {
			return bitmapOrg;
		}
	}

	/**
	 * 将指定的View绘制到指定宽高的bitmap中
	 *
	 * @param view
	 * @return
	 * @throws Throwable
	 */
	public static Bitmap captureView(View view, int totalWidht, int totalHeight)
			throws Throwable {
		Bitmap output = Bitmap.createBitmap(totalWidht, totalHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		// The view paints from the canvas origin at its laid-out size, and anything past
		// totalWidht × totalHeight is clipped.
		view.draw(canvas);
		return output;
	}

	public static Bitmap decodeFile(File file, int scaleRate) throws Throwable {
		Bitmap b = null;
		// A null or missing file returns null rather than throwing.
		if (file != null && file.exists()) {
			FileInputStream fs;
			fs = new FileInputStream(file);
			b = decodeStream(fs, scaleRate);
			fs.close();
		}
		return b;
	}

	/**
	 * 解码图片
	 *
	 * @param inputStream
	 * @return
	 */
	public static Bitmap decodeStream(InputStream inputStream, int scaleRate) {
		Bitmap b = null;
		if (inputStream != null) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// RGB_565 stores two bytes per pixel and has no alpha. inSampleSize 2 decodes a
			// 1000×800 image to about 500×400.
			o.inPreferredConfig = Bitmap.Config.RGB_565;
			o.inPurgeable = true;
			o.inInputShareable = true;
			o.inSampleSize = scaleRate;
			// BitmapFactory returns null when the stream cannot be decoded.
			b = BitmapFactory.decodeStream(inputStream, null, o);
		}
		return b;
	}

	/**
	 * 解码图片
	 *
	 * @param imagePath
	 * @return Bitmap
	 */
	public static Bitmap decodeFile(String imagePath) throws Throwable {
		// Sample size 1 decodes at full resolution.
		return decodeFile(imagePath, 1);
	}

	/**
	 * 解码图片
	 *
	 * @param path
	 * @return Bitmap
	 */
	public static Bitmap decodeFile(String path, int scaleRate)
			throws Throwable {
		Bitmap b = null;
		if (!TextUtils.isEmpty(path)) {
			File f = new File(path);
			b = decodeFile(f, scaleRate);
		}
		return b;
	}

	/**
	 * 下载图片
	 *
	 * @param imgUrl
	 * @return 文件路径
	 * @throws Throwable
	 */
	public static String downloadImage(Context context, String imgUrl)
			throws Throwable {
		FileDownloader downloader = new FileDownloader();
		String path = downloader.downloadCache(context, imgUrl, "images", true,null);
		return path;
	}

	private static boolean startsWith(byte[] data, byte[] pattern) {
		// The same reference, including both being null, counts as a match before any null check.
		if (data == pattern) {
			return true;
		}
		if (data == null || pattern == null) {
			return false;
		}
		if (data.length < pattern.length) {
			return false;
		}
		for (int i = 0; i < pattern.length; i++) {
			if (data[i] != pattern[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 根据指定的宽高来计算一个尺寸,并且保证宽高比不变,且尽量利用区域的大小
	 *
	 * @param src
	 * @param target
	 * @return [w,h]
	 */
	public static int[] fitSize(int[] src, int[] target) {
		// For example, src 400×200 (ratio 2) into target 300×300 (ratio 1) pins width to 300, and
		// height becomes 200·300/400 + 0.5, truncated to 150. The +0.5f rounds to the nearest
		// pixel.
		float ratio2 = (float) target[0] / target[1];
		float ratio1 = (float) src[0] / src[1];
		int nw, nh;
		if (ratio1 > ratio2) {
			nw = target[0];
			nh = (int) ((float) src[1] * nw / src[0] + 0.5f);
		} else {
			nh = target[1];
			nw = (int) ((float) src[0] * nh / src[1] + 0.5f);
		}
		return new int[] { nw, nh };
	}

	private static String sniffFormat(String filePath) {
		String format = null;
		try {
			FileInputStream in = new FileInputStream(filePath);
			byte[] head = new byte[8];

			// read may fill fewer than eight bytes, which leaves the rest of head zero. Any
			// exception is logged and null is returned.
			in.read(head);
			in.close();
			format = sniffExtension(head);
		} catch (Exception e) {
			Logger.getInstance().w(e);
		}
		return format;
	}

	/**
	 * 指示当前的是否是一个图片格式,并返回相应的图片后缀名
	 *
	 * @param headers
	 * @return
	 */
	private static String sniffExtension(byte[] headers) {
		String mimeTypeName = null;
		String extensionName = "";
		if (headers == null)
			return mimeTypeName;

		if (startsWith(headers, new byte[] {})
				|| startsWith(headers, new byte[] {})) {
			extensionName = "jpg";
			mimeTypeName = extensionName;

		} else if (startsWith(headers, new byte[] {})) {
			extensionName = "png";
			mimeTypeName = extensionName;

		} else if (startsWith(headers, ("GIF").getBytes())) {// GIF
			extensionName = "gif";
			mimeTypeName = extensionName;

		} else if (startsWith(headers, ("").getBytes())) {
			extensionName = "bmp";
			mimeTypeName = extensionName;
		} else if (startsWith(headers, new byte[] {})
				|| startsWith(headers, new byte[] {})) {
			extensionName = "";
			mimeTypeName = extensionName;

		}

		return mimeTypeName;
	}

	/**
	 * 根据文件后缀名获取压缩格式,无法识别时读取文件头判断
	 */
	public static Bitmap.CompressFormat formatFromPath(String filePath) {
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		// Lowercasing makes the suffix test case-insensitive. filePath must not be null.
		String path = filePath.toLowerCase();
		if (path.endsWith("png") || path.endsWith("gif")) {
			format = Bitmap.CompressFormat.PNG;
		} else if (path.endsWith("jpg") || path.endsWith("jpeg")
				|| path.endsWith("bmp") || path.endsWith("")) {
			format = Bitmap.CompressFormat.JPEG;
		} else {
			String sniffedPath = sniffFormat(filePath);
			if (sniffedPath.endsWith("png") || sniffedPath.endsWith("gif")) {
				format = Bitmap.CompressFormat.PNG;
			} else {
				format = Bitmap.CompressFormat.JPEG;
			}
		}
		return format;

	}
}
