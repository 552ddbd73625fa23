// Stand-in for the IM kit's outside type SubItem (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.gingko.model.message.template;

/** One styled piece of a template message's text: its colour and its attributes ("S" strikes it through). */
public class SubItem {

	private String color;
	private String attr;
	private String label;
	private String url;
	private String[] action;
	private int type;

	public String getColor() {
		return color;
	}

	public String getAttr() {
		return attr;
	}

	/** The text shown. */
	public String getLabel() {
		return label;
	}

	/** A picture's URL. */
	public String getUrl() {
		return url;
	}

	/** The actions a tap runs. */
	public String[] getAction() {
		return action;
	}

	/** A button's kind. */
	public int getType() {
		return type;
	}
}
