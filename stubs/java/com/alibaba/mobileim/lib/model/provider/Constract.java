// Stand-in for the IM SDK type Constract (outside code that can't be had).
package com.alibaba.mobileim.lib.model.provider;

import android.net.Uri;

/** The kit's stored tables (messages): each nested class names one table by its content address. */
public class Constract {

	private static final String BASE = "content://com.alibaba.mobileim.provider/messages";

	public static class com3 {
		public static final Uri This = Uri.parse(BASE + "_main");
	}

	public static class aux {
		public static final Uri This = Uri.parse(BASE + "_aux");
	}

	public static class prn {
		public static final Uri This = Uri.parse(BASE + "_extra");
	}
}
