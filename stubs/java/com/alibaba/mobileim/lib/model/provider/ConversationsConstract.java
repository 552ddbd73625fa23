// Stand-in for the IM kit's outside type ConversationsConstract (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.lib.model.provider;

import android.net.Uri;

/** The kit's stored tables (conversations): each nested class names one table by its content address. */
public class ConversationsConstract {

	private static final String BASE = "content://com.alibaba.mobileim.provider/conversations";

	public static class aux {
		public static final Uri This = Uri.parse(BASE + "_aux");
	}
}
