/*
 * Every read and write picks the preferences if SysUtil.sApp is set and a process-local map
 * otherwise. Missing values read as "" for strings and 0 for longs.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wxlib.util.SysUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The kit's key-value store: the "im_prefs" preferences of the application. Before the
 * application is set, values live in memory for the process only.
 */
public class PrefStore {

	/**
	 * Used only while SysUtil.sApp is null. Its values are not moved into preferences once the app
	 * is set, so they are not read after that.
	 */
	private static final Map<String, Object> memory = new HashMap<String, Object>();

	private static SharedPreferences prefs() {
		// The preferences are fetched on every call, so they take over as soon as sApp is set.
		return SysUtil.sApp == null ? null : SysUtil.sApp.getSharedPreferences("im_prefs", Context.MODE_PRIVATE);
	}

	public static String get(String key) {
		return getString(key);
	}

	public static synchronized String getString(String key) {
		SharedPreferences prefs = prefs();
		if (prefs != null)
			return prefs.getString(key, "");
		Object value = memory.get(key);
		// A missing key, or one stored with another type, reads as "".
		return value instanceof String ? (String) value : "";
	}

	public static synchronized long getLong(String key) {
		SharedPreferences prefs = prefs();
		if (prefs != null)
			return prefs.getLong(key, 0L);
		Object value = memory.get(key);
		return value instanceof Long ? (Long) value : 0L;
	}

	public static synchronized void putString(String key, String value) {
		SharedPreferences prefs = prefs();
		if (prefs != null)
			prefs.edit().putString(key, value).commit();
		else
			memory.put(key, value);
	}

	public static synchronized void putLong(String key, long value) {
		SharedPreferences prefs = prefs();
		if (prefs != null)
			prefs.edit().putLong(key, value).commit();
		else
			memory.put(key, value);
	}
}
