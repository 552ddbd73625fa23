// Stand-in for the IM kit's outside type PhoneInfo (push SDK; outside code that can't be had).
package com.alibaba.tcms.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** Device facts the push client registers with; the stand-in reads only what needs no permission. */
public class PhoneInfo {

	public static String getOriginalImei(Context context) {
		return null;
	}

	public static String getOriginalImsi(Context context) {
		return null;
	}

	public static String getLocalMacAddress(Context context) {
		return null;
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getCPUInfo() {
		return Build.HARDWARE;
	}

	public static String getSerialNum() {
		return null;
	}

	public static int getOsVersion() {
		return Build.VERSION.SDK_INT;
	}
}
