// Stand-in for the IM kit's outside type AspectHeadImage (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.aop;

/** Head pictures as the app's advice shapes them; without an advice they are square, with the kit's default picture. */
public class AspectHeadImage {

	public boolean isNeedRoundRectHead() {
		return false;
	}

	/** The corner radius, in pixels, of round-rect heads. */
	public int getRoundRectRadius() {
		return 0;
	}

	/** The app's default head picture; 0 for the kit's own. */
	public int getDefaultHeadImageResId() {
		return 0;
	}

	/** Lets go of what the head pictures hold; nothing here. */
	public void recycle() {
	}

	/** How many heads the list shows at once. */
	public void setMaxVisible(int max) {
	}
}
