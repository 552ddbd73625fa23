// Stand-in for the IM kit's outside type HImageTextMsg (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.gingko.model.message.template;

/** The body of a horizontal picture-and-text template message: a picture beside a title and description. */
public class HImageTextMsg extends BaseTemplateMsg {

	private String[] action;
	private SubItem image;
	private String imageAlign;
	private MultiTxt multitxt;

	public String[] getAction() {
		return action;
	}

	public SubItem getImage() {
		return image;
	}

	public String getImageAlign() {
		return imageAlign;
	}

	public MultiTxt getMultitxt() {
		return multitxt;
	}
}
