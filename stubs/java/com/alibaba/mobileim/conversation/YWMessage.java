// Stand-in for the IM SDK type YWMessage (outside code that can't be had).
package com.alibaba.mobileim.conversation;

/** A chat message as the kit hands it out. */
public abstract class YWMessage {

	public abstract long getMsgId();

	public abstract int getSubType();

	public abstract long getTime();

	public abstract String getConversationId();

	public abstract String getAuthorUserId();

	public abstract String getAuthorUserName();

	public abstract YWMessageBody getMessageBody();

	public abstract String getAuthorId();

	public abstract YWMessageType.SendState getHasSend();

	/** The app key of the author's app; null for this app's own users, the only ones the stand-in has. */
	public String getAuthorAppkey() {
		return null;
	}
}
