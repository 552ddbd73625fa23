// Stand-in for the IM kit's outside type MultiTxt (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.gingko.model.message.template;

/** A title and a description that share actions. */
public class MultiTxt {

	private String[] action;
	private SubItem title;
	private SubItem description;

	public String[] getAction() {
		return action;
	}

	public SubItem getTitle() {
		return title;
	}

	public SubItem getDescription() {
		return description;
	}
}
