/*
 * getCache builds the single instance on its first call and returns that same one afterwards;
 * synchronization keeps racing first calls from building two.
 */
package unnamed;

import com.alibaba.android.volley.Cache;

/**
 * The one response cache every request queue shares; made on first use.
 */
public class CacheProvider implements Cache {

	private static CacheProvider cache;

	private CacheProvider() {
	}

	public static synchronized Cache getCache() {
		if (cache == null) {
			cache = new CacheProvider();
		}
		return cache;
	}
}
