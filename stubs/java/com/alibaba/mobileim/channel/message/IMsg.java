// Stand-in for the IM SDK type IMsg (outside code that can't be had).
package com.alibaba.mobileim.channel.message;

import java.util.HashMap;
import java.util.List;

public interface IMsg {

	long getMsgId();

	int getSubType();

	long getTime();

	String getAuthorId();

	String getAuthorName();

	String getContent();

	byte[] getBlob();

	String getFrom();

	/** Read status of a sent message, as the server reports it. */
	int getMsgReadStatus();

	/** Security level of the content; nonzero carries a warning (getSecurityTips). */
	int getSecurity();

	String getSecurityTips();

	/** 0: no @; 1: @ named members (getAtMemberList); 2: @ everyone. */
	int getAtFlag();

	/** The members an @ message names, each with its "uid" and "nick". */
	List<HashMap<String, String>> getAtMemberList();

	/** 0: sent by this account; 1: received. */
	int getDirection();

	/** Whether this is the read acknowledgement of an @ message. */
	boolean isAtMsgAck();

	boolean isAtMsgHasRead();

	void setAtMsgHasRead(boolean atMsgHasRead);

	/** The sender of the @ message this acknowledgement answers. */
	String getAtMsgAckUid();

	/** The id of the @ message this acknowledgement answers. */
	long getAtMsgAckUUid();
}
