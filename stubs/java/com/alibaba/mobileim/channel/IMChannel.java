// Stand-in for the IM SDK type IMChannel (outside code that can't be had).
package com.alibaba.mobileim.channel;

import android.content.Context;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.wxlib.util.SysUtil;

public class IMChannel {

	/** Debug switch: when set, invalid calls throw instead of reporting an error. */
	public static boolean This = false;

	public static boolean DEBUG = false;

	/** The host app's id. */
	public static int thing = 2;

	public static int appId = 2;

	/** The push registration id, empty until push registers. */
	public static String of = "";

	private static final String VERSION = "1.0.0";

	public static Context of() {
		return SysUtil.sApp;
	}

	public static WXType.WXEnvType This(Context context) {
		return WXType.WXEnvType.online;
	}

	public static String This() {
		return VERSION;
	}

	public static String thing() {
		return VERSION;
	}

	public static int acknowledge() {
		return appId;
	}

	public static int getCurrentAppId() {
		return appId;
	}

	public static String getOpenIMVersion() {
		return VERSION;
	}
}
