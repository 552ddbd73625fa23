// Stand-in for the IM SDK type ReadTimeItem (outside code that can't be had).
package com.alibaba.mobileim.channel.message;

/**
 * How far a peer (or a tribe) read a conversation: the contact, the read time, the time and count
 * of the messages behind it, and the last message when it came along.
 */
public class ReadTimeItem {

	private String contact;
	private boolean tribe;
	private long lastmsgTime;
	private int msgCount;
	private int timestamp;
	private MessageItem lastMessage;

	/** The contact (for a tribe: its id without the tribe prefix). */
	public void This(String contact) {
		this.contact = contact;
	}

	public String getContact() {
		return contact;
	}

	/** Whether the contact is a tribe. */
	public void This(boolean tribe) {
		this.tribe = tribe;
	}

	/** Whether the contact is a tribe. */
	public boolean thing() {
		return tribe;
	}

	/** The time of the last message. */
	public void This(long lastmsgTime) {
		this.lastmsgTime = lastmsgTime;
	}

	/** How many messages the read covers. */
	public void thing(int msgCount) {
		this.msgCount = msgCount;
	}

	/** The read time. */
	public void This(int timestamp) {
		this.timestamp = timestamp;
	}

	/** The last message, when the notice carried it. */
	public void This(MessageItem lastMessage) {
		this.lastMessage = lastMessage;
	}

	/** The last message, or null. */
	public MessageItem This() {
		return lastMessage;
	}
}
