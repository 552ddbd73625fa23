/*
 * Bitmap loader built on AbstractImageLoadTask that decodes resources, cached files or downloaded
 * bytes, optionally downsampled. It crops the result to a circle or rounded shape and puts it in
 * the HeadImageCache under the task key. Options are set through chained setters before the task
 * runs, since the background decode reads them. Downloaded bytes are written to the fallbackName
 * cache file, re-encoded when compress is on and raw otherwise, so the file branch of loadImage
 * finds them next time.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.mobileim.utility.IMConstants;

import java.io.File;

/**
 * 图片加载task
 *
 */
public class ImageLoadTask extends AbstractImageLoadTask<Bitmap> {

	/**
	 * Sampling is applied only when this flag is on and sampleDivisor and maxHeight are both
	 * positive.
	 */
	private boolean sampling;
	private int sampleDivisor;
	private int maxHeight;
	/**
	 * With the circle shape, a non-zero value gives rounded corners of this radius instead of a
	 * full circle.
	 */
	private int cornerRadius;
	/**
	 * For the rect-radius shape the radius is width / roundDivisor in integer math, so a 101-pixel
	 * width gives 50.
	 */
	private int roundDivisor = 2;
	
	/**
	 * 0, the default, leaves the bitmap unshaped.
	 */
	private int shape;

	private static final int SHAPE_CIRCLE = 1;
	private static final int SHAPE_RECT_RADIUS = 2;
	
	private int radiusScale;

	/**
	 * With compress set, a downloaded picture is saved re-encoded at quality (0-100) instead of as
	 * the raw bytes.
	 */
	private boolean compress;
	private int quality = 100;
	/**
	 * Download timeout in ms asked for by the caller. WxImNetwork's download takes no per-call
	 * timeout, so it is only kept here; 0 means the network layer's own.
	 */
	private int timeout;
	
	protected HeadImageCache imageCache;
	
	public ImageLoadTask(HeadImageCache cache, String key) {
		super(key);
		imageCache = cache;
	}

	public ImageLoadTask(HeadImageCache cache, String key, int shape) {
		super(key);
		this.imageCache = cache;
		this.shape = shape;
	}

	/**
	 * Chooses the source from the task url, not the key. An all-digit url is a resource id,
	 * falling back to the file when it does not fit an int, and a pic_1_ url is a drawable looked
	 * up by name. Any other Throwable from the resource decode is logged and yields null.
	 */
	protected Bitmap loadFromFile(String key, String filename) {
		Bitmap result = null;
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		
		if (TextUtils.isEmpty(filename)) {
			return null;
		}
		
		String filepath = IMConstants.rootPath + File.separator + filename;
		Bitmap bitmap = null;
		if (TextUtils.isDigitsOnly(url)) {
			try {
				bitmap = BitmapFactory.decodeResource(ChannelManager.getResources(), Integer.valueOf(url));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				
				bitmap = ImageFileStore.decodeFile(filepath);
			} catch (Throwable e) {
				CrashReporter.e("Throwable", e.getMessage(), e);
			}
		} else {
			if (url.startsWith("pic_1_")) {
				bitmap = BitmapFactory.decodeResource(ChannelManager.getResources(), ChannelManager.getResourceId("drawable", url));
			} else if (sampling && sampleDivisor > 0 && maxHeight > 0) {// apply sample
                int sampleSize = ImageDecodeUtils.computeSampleSize(filepath, sampleDivisor, maxHeight);
                bitmap = ImageFileStore.decodeFile(filepath, sampleSize);
                
			} else {
				bitmap = ImageFileStore.decodeFile(filepath);
			}
		}
		
		bitmap = applyShape(bitmap);
		
		if (bitmap != null) {
			
			CrashReporter.i("IMAsyncLoadImageTask", "bitmap isRecycle:" + bitmap.isRecycled());
			if (imageCache != null) {
				imageCache.put(key, bitmap);
			}
			result = bitmap;
		}

		return result;
	}
	
	protected Bitmap loadFromBytes(String key, byte[] bytes) {
		Bitmap result = null;
		if (TextUtils.isEmpty(key) || bytes == null) {
			return null;
		}
		
		Bitmap bitmap;
		if (sampling && sampleDivisor > 0 && maxHeight > 0) {
			int sampleSize = ImageDecodeUtils.computeSampleSize(bytes, sampleDivisor, maxHeight);
			bitmap = ImageFileStore.decodeBytes(bytes, sampleSize);
		} else {
			bitmap = ImageFileStore.decodeBytes(bytes);
		}
		
		boolean saved = false;
		if (compress && bitmap != null) {
			// Saved before shaping, because applyShape recycles the decoded bitmap.
			saved = ImageFileStore.saveBitmap(IMConstants.rootPath + File.separator + fallbackName, bitmap, quality);
		}
		// postProcess runs after shaping, so an override sees the final bitmap together with the
		// raw bytes.
		bitmap = applyShape(bitmap);
		bitmap = postProcess(bitmap, bytes);
		
		if (bitmap != null) {
			if (imageCache != null) {
				imageCache.put(key, bitmap);
			}
			result = bitmap;
			
			// Raw bytes are written only when the compressed save did not happen or failed, and
			// only once a bitmap survived decoding.
			if (!saved) {
				ImageFileStore.saveFile(IMConstants.rootPath, fallbackName, bytes);
			}
			
			CrashReporter.i("IMAsyncLoadImageTask", "bitmap isRecycle:" + bitmap.isRecycled());
		}
		

		return result;
	}

	/**
	 * Recycles the input whenever it reshapes, so callers must use only the returned bitmap. A
	 * circle uses half the width as its radius.
	 */
	private Bitmap applyShape(Bitmap bitmap) {
		CrashReporter.d("shape", "shape:" + shape);
		
        if (bitmap != null) {
            if (shape == SHAPE_CIRCLE) {
                //裁剪圆形
                Bitmap shapeBitmap;
                if (cornerRadius != 0) {
                    shapeBitmap = BitmapShaper.roundCorners(bitmap, bitmap.getWidth(), (float) cornerRadius);

                } else {
                    shapeBitmap = BitmapShaper.toCircle(bitmap, bitmap.getWidth() / 2, bitmap.getWidth());
                }
                bitmap.recycle();
                bitmap = shapeBitmap;
            } else if (shape == SHAPE_RECT_RADIUS) {
            	Bitmap shaBitmap = BitmapShaper.toCircle(bitmap, (float) (bitmap.getWidth() / roundDivisor), radiusScale);
            	bitmap.recycle();
            	bitmap = shaBitmap;
            }
        }
        
		return bitmap;
	}

	/**
	 * 对二进制数据进行处理
	 */
	protected Bitmap postProcess(Bitmap bitmap, byte[] bytes) {
		// The default returns the bitmap unchanged; a null return keeps it out of the cache and
		// skips the raw save.
		return bitmap;
	}
	
	@Override
	protected Bitmap decodeFile(String key, String filename) {
		return loadFromFile(key, filename);
	}
	
	@Override
	protected Bitmap decodeBytes(String key, byte[] bytes) {
		return loadFromBytes(key, bytes);
	}

	public ImageLoadTask setSampling(boolean sampling) {
		this.sampling = sampling;
		return this;
	}
	
	public ImageLoadTask setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
		return this;
	}
	
	public ImageLoadTask setSampleDivisor(int sampleDivisor) {
		this.sampleDivisor = sampleDivisor;
		return this;
	}
	
	public ImageLoadTask setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
		return this;
	}

	public ImageLoadTask setCompress(boolean compress) {
		this.compress = compress;
		return this;
	}

	public ImageLoadTask setQuality(int quality) {
		this.quality = quality;
		return this;
	}

	public ImageLoadTask setTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}
}
