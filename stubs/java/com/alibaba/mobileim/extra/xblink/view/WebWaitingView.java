// Stand-in for the IM kit's outside type WebWaitingView (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.extra.xblink.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** The spinner shown over a web view while its page loads. */
public class WebWaitingView extends FrameLayout {

	public WebWaitingView(Context context) {
		super(context);
		addView(new ProgressBar(context), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
