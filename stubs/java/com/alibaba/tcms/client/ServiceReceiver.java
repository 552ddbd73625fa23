// Stand-in for the IM kit's outside type ServiceReceiver (push SDK; outside code that can't be had).
package com.alibaba.tcms.client;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/** A ResultReceiver sent with a command; it hands the reply to its LocalReceiver. */
public class ServiceReceiver extends ResultReceiver {

	private LocalReceiver receiver;

	public ServiceReceiver(Handler handler) {
		super(handler);
	}

	public void setReceiver(LocalReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		if (receiver != null)
			receiver.onReceiveResult(resultCode, resultData);
	}
}
