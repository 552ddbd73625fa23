// Stand-in for the IM kit's outside type CloudAutoReplyTemplateMsg (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.gingko.model.message.template;

import java.util.ArrayList;

/** The body of an automatic-reply template message: a list of tappable lines. */
public class CloudAutoReplyTemplateMsg extends BaseTemplateMsg {

	private ArrayList<SubItem> items;

	public ArrayList<SubItem> getItems() {
		return items;
	}
}
