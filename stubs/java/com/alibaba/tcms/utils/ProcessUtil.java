// Stand-in for the IM kit's outside type ProcessUtil (push SDK; outside code that can't be had).
package com.alibaba.tcms.utils;

import android.content.Context;

import com.alibaba.wxlib.util.SysUtil;

/** Process names: the current one and the app's main one (its package name). */
public class ProcessUtil {

	public static String getCurProcessName(Context context) {
		return SysUtil.getCurProcessName(context);
	}

	public static String getMainProcessName(Context context) {
		return context.getPackageName();
	}
}
