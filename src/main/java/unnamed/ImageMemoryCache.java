package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.alibaba.android.volley.toolbox.ImageLoader;
import com.alibaba.mobileim.utility.MemoryManager;

/**
 * Memory cache of bitmaps for the image loader.
 */
@SuppressWarnings("deprecation")
public class ImageMemoryCache  implements ImageLoader.ImageCache,MemoryManager.MemoryManagerListener {
  /** Cache no more than about 1/12 of the maximum heap.*/
  private static final int DEFAULT_CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 12);
  private LruCache<String, Bitmap> lruCache;
  private static ImageMemoryCache instance;


  /**
   * Only the first config ever takes effect, because getOrCreate ignores later ones.
   */
  public static class CacheConfig {
    /** Whether the memory cache is used. */
    public boolean enabled = true;
    /** The maximum allowed size of the cache. */
    public int maxSize = DEFAULT_CACHE_SIZE;

    private CacheConfig(String bizType) {
    }
  }

  public ImageMemoryCache(Context ctx, CacheConfig config) {
    init(ctx, config);
  }

  /**
   * singleton factory
   */
  public static ImageMemoryCache getInstance(Context ctx, String bizType) {
    return getOrCreate(ctx, new CacheConfig(bizType));
  }

  private synchronized static ImageMemoryCache getOrCreate(Context ctx, CacheConfig config) {
    if (instance == null) {
      instance = new ImageMemoryCache(ctx, config);
    }
    return instance;
  }

  private void init(Context context, CacheConfig config) {
    //if disabled, we put cache as null, when method get, we judge the cache
    if (config.enabled) {
    	// When disabled, lruCache stays null, and get, putBitmap and remove skip it.
    	lruCache = new LruCache<String, Bitmap>(config.maxSize) {
          @SuppressLint("NewApi")
          @Override 
  		  protected int sizeOf(String key, Bitmap value) {
            // 12 is HONEYCOMB_MR1, the first level with getByteCount.
            if (Build.VERSION.SDK_INT < 12) {
              return value.getRowBytes() * value.getHeight();
            } else {
              return value.getByteCount();
            }
  		  }
      };
    }
    MemoryManager.This().This("WxImageCache", this);
  }

  public Bitmap get(String key) {
    Bitmap bitmap;
    if (lruCache != null) {
      bitmap = lruCache.get(key);
      if (bitmap != null) {
        return bitmap;
      }
    }
    return null;
  }

  @Override
  public Bitmap getBitmap(String url) {
	Bitmap bitmap = null;
    // get, put and remove all go through toCacheKey, so the same url maps to the same key.
    String key = FileNameUtil.toCacheKey(url);

    bitmap = get(key);

    if (bitmap == null) {
      CrashReporter.d("test1", "bitmap memory cache not hit");
    }
    return bitmap;
  }

  @Override
  public void putBitmap(String url, Bitmap bitmap) {
    String key = FileNameUtil.toCacheKey(url);

    if (key != null && bitmap != null) {
      if (lruCache != null) {
    	//Keep the entry already cached.
        if (lruCache.get(key) == null) {
          lruCache.put(key, bitmap);
        }
      }
    }
  }

  /**
   * Remove the image by url from cache.
   * @param url It can be null !!!
   */
  public void remove(String url) {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    String key = FileNameUtil.toCacheKey(url);
    if (lruCache != null) {
      lruCache.remove(key);
    }
  }
    
	@Override
	public synchronized int onGetMemory() {
		return lruCache.size();
	}
  
  @Override
  public synchronized void onLowMemory() {
    //clean all
    lruCache.evictAll();
  }
}
