// Stand-in for the IM kit's outside type TCMSStateChangeBroadcastReceiver (push SDK; outside code that can't be had).
package com.alibaba.tcms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the push service's state changes; the stand-in has no service, so it ignores them. */
public class TCMSStateChangeBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
