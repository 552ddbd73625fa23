/*
 * Keeps a process-wide set of non-empty strings behind static synchronized methods; null or empty
 * keys are never stored and always report absent.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class KeyRegistry {
	private static Map<String, String> keys = new HashMap<String, String>();

	public synchronized static boolean contains(String key) {
		if (TextUtils.isEmpty(key))
			return false;
		return keys.containsKey(key);
	}

	public synchronized static void add(String key) {
		if (TextUtils.isEmpty(key))
			return;
		keys.put(key, key);
	}

	public synchronized static void clear() {
		keys.clear();
	}

}
