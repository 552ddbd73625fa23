// Stand-in for the IM SDK type IIMConfig (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.account;

import android.content.Context;

public interface IIMConfig {

	void setIntPrefs(Context context, String key, int value);

	void setLongPrefs(Context context, String key, long value);

	void setBooleanPrefs(Context context, String key, boolean value);

	void setStringPrefs(Context context, String key, String value);

	int getIntPrefs(Context context, String key, int value);

	long getLongPrefs(Context context, String key, long value);

	boolean getBooleanPrefs(Context context, String key, boolean value);

	String getStringPrefs(Context context, String key, String value);

	void setCommonIntPrefs(Context context, String key, int value);

	void setCommonLongPrefs(Context context, String key, long value);

	void setCommonBooleanPrefs(Context context, String key, boolean value);

	void setCommonStringPrefs(Context context, String key, String value);

	int getCommonIntPrefs(Context context, String key);

	int getCommonIntPrefs(Context context, String key, int defaultValue);

	long getCommonLongPrefs(Context context, String key);

	boolean getCommonBooleanPrefs(Context context, String key);

	String getCommonStringPrefs(Context context, String key);

	void removeKey(Context context, String key);
}
