// Stand-in for the IM kit's outside type SubItem (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.gingko.model.message.template;

/** One styled piece of a template message's text: its colour and its attributes ("S" strikes it through). */
public class SubItem {

	private String color;
	private String attr;

	public String getColor() {
		return color;
	}

	public String getAttr() {
		return attr;
	}
}
