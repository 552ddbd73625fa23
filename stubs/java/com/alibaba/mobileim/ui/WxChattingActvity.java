// Stand-in for the IM kit's outside type WxChattingActvity (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.ui;

import android.app.Activity;

/** The kit's chat screen. */
public class WxChattingActvity extends Activity {

	private boolean visible;

	@Override
	protected void onResume() {
		super.onResume();
		visible = true;
	}

	@Override
	protected void onPause() {
		visible = false;
		super.onPause();
	}

	/** Whether the screen is between onResume and onPause. */
	public boolean isVisible() {
		return visible;
	}
}
