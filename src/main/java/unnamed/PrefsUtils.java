/*
 * Reads and writes typed values in one SharedPreferences file, opened privately on first use and
 * then kept in a static field, so later calls use it whatever context they pass. Every setter gets
 * an editor and hands it to SharedPreferencesCompat.apply. Each getter has a two-argument form
 * with a fixed default (0, false or an empty string) that forwards to the form taking an explicit
 * default. The put-style methods at the end are plain aliases for the matching setters.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.wxlib.util.SharedPreferencesCompat;

import java.util.HashMap;
import java.util.Set;

public class PrefsUtils {
	public static boolean useNewStore = true;
	private static final HashMap<String, SharedPreferences> prefsCache = new HashMap<String, SharedPreferences>();

	private static SharedPreferences prefs = null;

	private static SharedPreferences getPrefs(Context context) {
		// Once the file is open, the cached instance is returned and the context argument is not
		// used at all.
		if (prefs != null) {
			return prefs;
		} else {
			prefs = context.getSharedPreferences("ywPrefsTools",
					Context.MODE_PRIVATE);
			return prefs;
		}
	}

	/**
	 * 保存long类型变量
	 */
	public static void setLong(final Context context, final String key,
			final long value) {
		// Each write takes a fresh editor and changes only its own key.
		final SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putLong(key, value);
		SharedPreferencesCompat.apply(editor);
	}

	/**
	 * 获取long类型变量,如果没有，默认为0
	 */
	public static long getLong2(final Context context, final String key) {
		return getLong(context, key, 0);
	}

	/**
	 * 获取long类型变量,如果没有，默认为defValue
	 */
	public static long getLong(final Context context, final String key, final long defValue) {
		return getPrefs(context).getLong(key, defValue);
	}

	/**
	 * 保存boolean类型变量
	 */
	public static void setBoolean(final Context context, final String key,
			final boolean value) {
		final SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putBoolean(key, value);
		SharedPreferencesCompat.apply(editor);
	}

	/**
	 * 获取boolean类型变量,该变量默认为false
	 */
	public static boolean getBoolean2(final Context context, final String key) {
		return getBoolean(context, key, false);
	}

	/**
	 * 获取boolean类型变量,该变量默认为defValue
	 */
	public static boolean getBoolean(final Context context, final String key, final boolean defValue) {
		return getPrefs(context).getBoolean(key, defValue);
	}

	/**
	 * 存储String类型的变量
	 */
	public static void setString(final Context context, final String key, final String value) {
		// Empty keys and null values are dropped silently, so a string cannot be cleared by
		// storing null; use remove instead.
		if (TextUtils.isEmpty(key) || value == null) {
			return;
		}
		final SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putString(key, value);
		SharedPreferencesCompat.apply(editor);
	}

	/**
	 * 获取String类型的变量，默认为""
	 */
	public static String getString2(final Context context, final String key) {
		return getString(context, key, "");
	}

	/**
	 * 获取String类型的变量，默认为defValue
	 */
	public static String getString(final Context context, final String key, final String defValue) {
		// defValue is returned only when the key is absent, so a stored empty string comes back as
		// is; a key holding a non-string value makes SharedPreferences throw ClassCastException.
		final String ret = getPrefs(context).getString(key, defValue);
		return ret;
	}

	/**
	 * 删除某个变量
	 */
	public static void remove(final Context context, final String key) {
		final SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.remove(key);
		SharedPreferencesCompat.apply(editor);
	}

	public static void setInt(final Context context, final String key,
			final int value) {
		final SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putInt(key, value);
		SharedPreferencesCompat.apply(editor);
	}

	/**
	 * 获取int类型的变量，默认为0
	 */
	public static int getInt2(final Context context, final String key) {
		return getInt(context, key, 0);
	}

	/**
	 * 获取int类型的变量，默认为value
	 */
	public static int getInt(final Context context, final String key, final int value) {
		// The third argument is the default to return, not a value to store.
		return getPrefs(context).getInt(key, value);
	}

	/**
	 * 保存Set<String>类型的变量
	 */
	public static void setStringSet(final Context context, final String key, final Set<String> value) {
		// Unlike setString, this method checks neither the key nor the value.
		final SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putStringSet(key, value);
		SharedPreferencesCompat.apply(editor);
	}

	public static Set<String> getStringSet(final Context context, final String key) {
		// An absent key gives null rather than an empty set, so callers must check for null.
		return getPrefs(context).getStringSet(key, null);
	}

	/** Same as setString. */
	public static void put(final Context context, final String key, final String value) {
		setString(context, key, value);
	}

	/** Same as setBoolean. */
	public static void put(final Context context, final String key, final boolean value) {
		setBoolean(context, key, value);
	}

	/** Same as getString2: "" when absent. */
	public static String getString(final Context context, final String key) {
		return getString2(context, key);
	}

	/** Same as setString. */
	public static void putString(final Context context, final String key, final String value) {
		setString(context, key, value);
	}

	/** Same as setString. */
	public static void putString2(final Context context, final String key, final String value) {
		setString(context, key, value);
	}

	/** Same as setLong. */
	public static void putLong(final Context context, final String key, final long value) {
		setLong(context, key, value);
	}

	/** Same as setStringSet. */
	public static void putStringSet(final Context context, final String key, final Set<String> value) {
		setStringSet(context, key, value);
	}
}
