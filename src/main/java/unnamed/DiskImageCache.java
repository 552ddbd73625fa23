/*
 * Image disc cache with no size limit, storing files in the folder passed in. All of its behavior
 * comes from UnlimitedDiscCache.
 */
package unnamed;

import java.io.File;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;

/** The images' disc cache: an unlimited one in the given folder. */
public class DiskImageCache extends UnlimitedDiscCache {

	public DiskImageCache(File cacheDir) {
		super(cacheDir);
	}
}
