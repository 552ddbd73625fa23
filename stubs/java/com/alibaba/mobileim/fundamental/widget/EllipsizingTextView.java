// Stand-in for the IM kit's outside type EllipsizingTextView (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.widget.TextView;

/** A text view that ends cut text with an ellipsis over several lines. */
public class EllipsizingTextView extends TextView {

	public EllipsizingTextView(Context context) {
		super(context);
	}
}
