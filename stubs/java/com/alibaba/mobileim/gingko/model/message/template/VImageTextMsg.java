// Stand-in for the IM kit's outside type VImageTextMsg (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.gingko.model.message.template;

/** The body of a vertical picture-and-text template message: title, description, picture with its caption, buttons. */
public class VImageTextMsg extends BaseTemplateMsg {

	private String[] action;
	private SubItem title;
	private SubItem description;
	private SubItem imageDescription;
	private SubItem image;
	private SubItem[] buttons;
	private String imageAlign;

	public String[] getAction() {
		return action;
	}

	public SubItem getTitle() {
		return title;
	}

	public SubItem getDescription() {
		return description;
	}

	public SubItem getImageDescription() {
		return imageDescription;
	}

	public SubItem getImage() {
		return image;
	}

	public SubItem[] getButtons() {
		return buttons;
	}

	public String getImageAlign() {
		return imageAlign;
	}
}
