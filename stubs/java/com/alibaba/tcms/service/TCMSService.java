// Stand-in for the IM kit's outside type TCMSService (push SDK; outside code that can't be had).
package com.alibaba.tcms.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The push service; the stand-in has no push server, so it handles no command. */
public class TCMSService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
