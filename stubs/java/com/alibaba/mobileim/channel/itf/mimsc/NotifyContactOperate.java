// Stand-in for the IM SDK type NotifyContactOperate (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

/** A contact operation by a peer (a friend request, an answer): what, who, and the note. */
public class NotifyContactOperate extends WirePacket {

	private byte optype;
	private String peerId;
	private String peerName;
	private String message;

	public byte getOptype() {
		return optype;
	}

	public String getPeerId() {
		return peerId;
	}

	public String getPeerName() {
		return peerName;
	}

	public String getMessage() {
		return message;
	}
}
