// Stand-in for the IM kit's outside type ActionTransActivity (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.gingko.plugin.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Starts the action's target screen (the extra "target_intent") and closes itself. */
public class ActionTransActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent target = getIntent().getParcelableExtra("target_intent");
		if (target != null) {
			startActivity(target);
		}
		finish();
	}
}
