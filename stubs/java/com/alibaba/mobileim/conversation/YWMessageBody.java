// Stand-in for the IM SDK type YWMessageBody (outside code that can't be had).
package com.alibaba.mobileim.conversation;

/** What a message says. */
public class YWMessageBody {

	private final String content;

	public YWMessageBody(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	/** The line a conversation list shows for the message: its text. */
	public String getSummary() {
		return content;
	}

	private Object extraData;

	/** What the sender attached besides the text (for a system tip, its direction). */
	public Object getExtraData() {
		return extraData;
	}

	public void setExtraData(Object extraData) {
		this.extraData = extraData;
	}
}
