// Stand-in for the IM SDK type ShareMessage (outside code that can't be had).
package com.alibaba.mobileim.lib.model.message;

public class ShareMessage {
	private String content;

	public void setContent(String content) {
		this.content = content;
	}
	private String snsId;

	public String getSnsId() {
		return snsId;
	}
	private String feedId;

	public String getFeedId() {
		return feedId;
	}
	private int shareMsgSubtype;

	public int getShareMsgSubtype() {
		return shareMsgSubtype;
	}
	private String text;

	public String getText() {
		return text;
	}
	private String title;

	public String getTitle() {
		return title;
	}
}
