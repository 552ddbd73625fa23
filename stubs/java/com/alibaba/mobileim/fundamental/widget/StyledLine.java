// Stand-in for the IM kit's outside type StyledLine (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

/** A vertical (1) or horizontal (2) line, solid or dotted (3), in one colour. */
public class StyledLine extends View {

	private final Paint paint = new Paint();
	private int orientation = 1;

	public StyledLine(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
		invalidate();
	}

	/** 3: dotted; any other value: solid. */
	public void setStyle(int style) {
		paint.setPathEffect(style == 3 ? new DashPathEffect(new float[] { 2, 4 }, 0) : null);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (orientation == 1) {
			paint.setStrokeWidth(getWidth());
			canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), paint);
		} else {
			paint.setStrokeWidth(getHeight());
			canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, paint);
		}
	}
}
