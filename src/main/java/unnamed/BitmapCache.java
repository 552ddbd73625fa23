/*
 * Shares one LruCache of bitmaps, keyed by string, across the process through an eagerly built
 * singleton.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapCache {

    private final static BitmapCache INSTANCE = new BitmapCache();

    private LruCache<String, Bitmap> cache = null;

    private BitmapCache() {
        // LruCache's default sizeOf counts entries, so at most 40 bitmaps are kept and the least
        // recently used goes first.
        cache = new LruCache<>(40);
    }

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    public void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

}
