// Stand-in for the IM SDK type IMChannel (outside code that can't be had).
package com.alibaba.mobileim.channel;

import android.app.Application;
import android.content.Context;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.ICommuStateListener;
import com.alibaba.mobileim.channel.event.IServiceConnectListener;
import com.alibaba.mobileim.channel.service.InetIO;
import com.alibaba.wxlib.util.SysUtil;

import unnamed.AccountSession;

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

	/** Hears data pushed to the app outside a login. */
	public interface CustomPushDataListener {
		void onCustomPushData(String data);
	}

	private static WXType.WXEnvType envType = WXType.WXEnvType.online;
	private static String appKey;
	private static IServiceConnectListener serviceConnectListener;
	private static ICommuStateListener commuStateListener;
	private static CustomPushDataListener customPushDataListener;

	/** Starts the channel for this app: environment, key and app id. */
	public static void This(Application app, WXType.WXEnvType env, String key, int id, String versionSuffix) {
		SysUtil.setApplication(app);
		envType = env;
		appKey = key;
		appId = id;
		thing = id;
	}

	public static void This(IServiceConnectListener listener) {
		serviceConnectListener = listener;
	}

	public static void This(ICommuStateListener listener) {
		commuStateListener = listener;
	}

	public static void This(CustomPushDataListener listener) {
		customPushDataListener = listener;
	}

	/** A push wakes the channel with this action; the in-process channel has nothing to wake. */
	public static void This(String action, String extra) {
	}

	/** Binds the channel service. It lives in this process, so it is bound at once. */
	public static void mine() {
		if (serviceConnectListener != null) {
			serviceConnectListener.onServiceConnected();
		}
	}

	/** The session over the channel's record of this account (prefix plus user id). */
	public static AccountSession This(String account) {
		return new AccountSession(InetIO.getInstance().getEgoAccount(account));
	}

	public static WXType.WXEnvType I() {
		return envType;
	}

	public static Context getContext() {
		return SysUtil.sApp;
	}
}
