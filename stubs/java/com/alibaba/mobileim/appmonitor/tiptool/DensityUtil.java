// Stand-in for the IM kit's outside type DensityUtil (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.appmonitor.tiptool;

import android.content.Context;

/** Converts density-independent pixels to screen pixels. */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
