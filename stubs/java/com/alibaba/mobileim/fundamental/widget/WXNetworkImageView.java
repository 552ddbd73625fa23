// Stand-in for the IM kit's outside type WXNetworkImageView (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The picture view of chat rows: a head or a template message's picture. */
public class WXNetworkImageView extends ImageView {

	public WXNetworkImageView(Context context) {
		super(context);
	}

	public WXNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
