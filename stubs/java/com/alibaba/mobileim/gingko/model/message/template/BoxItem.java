// Stand-in for the IM kit's outside type BoxItem (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.gingko.model.message.template;

/** A leaf of the layout tree: a text, button, line or picture. */
public class BoxItem extends Box {

	private String buttonStyle;
	private String color;
	private String content;
	private String imageRender;
	private String lineSyle;
	private String textDecoration;
	private String textSize;
	private String xLocationEnd;
	private String yLocationEnd;

	public String getButtonStyle() {
		return buttonStyle;
	}

	public String getColor() {
		return color;
	}

	public String getContent() {
		return content;
	}

	public String getImageRender() {
		return imageRender;
	}

	public String getLineSyle() {
		return lineSyle;
	}

	public String getTextDecoration() {
		return textDecoration;
	}

	public String getTextSize() {
		return textSize;
	}

	public String getxLocationEnd() {
		return xLocationEnd;
	}

	public String getyLocationEnd() {
		return yLocationEnd;
	}

	public void setxLocation(String xLocation) {
		this.xLocation = xLocation;
	}

	public void setxSpan(String xSpan) {
		this.xSpan = xSpan;
	}

	public void setyLocation(String yLocation) {
		this.yLocation = yLocation;
	}

	public void setySpan(String ySpan) {
		this.ySpan = ySpan;
	}
}
