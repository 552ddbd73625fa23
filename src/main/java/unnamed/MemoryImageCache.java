package unnamed;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

/** The images' memory cache: weakly held bitmaps. */
public class MemoryImageCache extends WeakMemoryCache {
}
