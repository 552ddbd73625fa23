// Stand-in for the IM kit's outside type MonitorActivity (push SDK; outside code that can't be had).
package com.alibaba.tcms.service;

import android.app.Activity;
import android.os.Bundle;

/** The activity that starts and stops the push service on newer Android; the stand-in just closes. */
public class MonitorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
