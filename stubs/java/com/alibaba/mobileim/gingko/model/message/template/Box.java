// Stand-in for the IM kit's outside type Box (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.gingko.model.message.template;

import java.util.ArrayList;

/** One box of a flex-grid template's layout tree: a fixed or flex container, or an item (BoxItem). Lengths are grid units, as text. */
public class Box {

	protected String[] action;
	protected String align;
	protected String alignItems;
	protected String bgColor;
	protected ArrayList<Box> childrenItem;
	protected String flexDirection;
	protected String justifyContent;
	protected String paddingDown;
	protected String paddingLeft;
	protected String paddingRight;
	protected String paddingTop;
	protected String type;
	protected String xLocation;
	protected String xSpan;
	protected String yLocation;
	protected String ySpan;

	public String[] getAction() {
		return action;
	}

	public String getAlign() {
		return align;
	}

	public String getAlignItems() {
		return alignItems;
	}

	public String getBgColor() {
		return bgColor;
	}

	public ArrayList<Box> getChildrenItem() {
		return childrenItem;
	}

	public String getFlexDirection() {
		return flexDirection;
	}

	public String getJustifyContent() {
		return justifyContent;
	}

	public String getPaddingDown() {
		return paddingDown;
	}

	public String getPaddingLeft() {
		return paddingLeft;
	}

	public String getPaddingRight() {
		return paddingRight;
	}

	public String getPaddingTop() {
		return paddingTop;
	}

	public String getType() {
		return type;
	}

	public String getxLocation() {
		return xLocation;
	}

	public String getxSpan() {
		return xSpan;
	}

	public String getyLocation() {
		return yLocation;
	}

	public String getySpan() {
		return ySpan;
	}
}
