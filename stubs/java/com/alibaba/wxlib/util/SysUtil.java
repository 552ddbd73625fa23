// Stand-in for the IM SDK type SysUtil (outside code that can't be had).
package com.alibaba.wxlib.util;

import android.app.Application;

public class SysUtil {

	/** The host application, set when the kit starts. */
	public static Application sApp;
}
