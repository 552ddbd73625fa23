// Stand-in for the IM SDK type SimpleKVStore (outside code that can't be had).
package com.alibaba.wxlib.util;

import android.content.Context;

/** Small values kept in the kit's own preferences file. */
public class SimpleKVStore {

	public static void setStringPrefs(String key, String value) {
		if (SysUtil.sApp == null)
			return;
		SysUtil.sApp.getSharedPreferences("wxlib_kv", Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
