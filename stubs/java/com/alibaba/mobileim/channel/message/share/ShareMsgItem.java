// Stand-in for the IM SDK type ShareMsgItem (outside code that can't be had).
package com.alibaba.mobileim.channel.message.share;

public class ShareMsgItem implements IShareMsgItem {

	private String title;
	private String desc;
	private String image;
	private String link;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
