// Stand-in for the IM SDK type SysUtil (outside code that can't be had).
package com.alibaba.wxlib.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Method;

public class SysUtil {

	/** The host application, set when the kit starts. */
	public static Application sApp;

	/** The host app's signature, when the kit read it (the stand-in never does). */
	public static String sSignature;

	public static void setApplication(Application app) {
		sApp = app;
	}

	/** A debuggable build of the host app. */
	public static boolean isDebug() {
		return sApp != null && (sApp.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/** Calls a static void method found by name; ClassNotFoundException when the class is absent. */
	public static void invokeVoidStaticMethodWithException(String className, String methodName,
			Class[] types, Object... args) throws Exception {
		Class<?> cls = Class.forName(className);
		Method method = cls.getMethod(methodName, types);
		method.invoke(null, args);
	}

	public static boolean checkNetAvailable() {
		if (sApp == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) sApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null && am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return context.getPackageName();
	}

	/** The push service's own process (":TcmsService"); the app's main process is not it. */
	public static boolean isTCMSServiceProcess(Context context) {
		String name = getCurProcessName(context);
		return name != null && name.endsWith(":TcmsService");
	}

	/** The private push channel's number; empty, as the stand-in has no push channel. */
	public static String getPrivateChannelNo() {
		return "";
	}

	/** Whether the push service runs in the given package. */
	public static boolean isTcmsServiceExist(String packageName) {
		if (sApp == null || packageName == null) {
			return false;
		}
		ActivityManager am = (ActivityManager) sApp.getSystemService(Context.ACTIVITY_SERVICE);
		java.util.List<ActivityManager.RunningServiceInfo> services = am == null ? null : am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (packageName.equals(info.service.getPackageName())
						&& info.service.getClassName().endsWith(".TCMSService")) {
					return true;
				}
			}
		}
		return false;
	}
}
