// Stand-in for the IM kit's outside type WxAlertDialog (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.fundamental.widget;

import android.app.AlertDialog;
import android.content.Context;

/** The kit's alert dialogs: the platform's, built the platform's way. */
public class WxAlertDialog {

	public static class Builder extends AlertDialog.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}
