// Stand-in for the IM SDK type TribesConstract (outside code that can't be had).
package com.alibaba.mobileim.lib.model.provider;

import android.net.Uri;

/** The kit's stored tables (tribes): each nested class names one table by its content address. */
public class TribesConstract {

	private static final String BASE = "content://com.alibaba.mobileim.provider/tribes";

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
