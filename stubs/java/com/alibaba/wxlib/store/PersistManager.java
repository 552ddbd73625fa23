// Stand-in for the IM kit's outside type PersistManager (IM SDK; outside code that can't be had).
package com.alibaba.wxlib.store;

import android.content.Context;

/** Keeps small strings across runs, in the app's shared preferences. */
public class PersistManager {

	private static final String PREFS = "wxlib_persist";
	private static final PersistManager instance = new PersistManager();

	public static PersistManager getInstance() {
		return instance;
	}

	public String getString(Context context, String key, String defValue) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public void putString(Context context, String key, String value) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
