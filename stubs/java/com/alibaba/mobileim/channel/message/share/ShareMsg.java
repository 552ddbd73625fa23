// Stand-in for the IM SDK type ShareMsg (outside code that can't be had).
package com.alibaba.mobileim.channel.message.share;

public class ShareMsg {

	private String from;

	/** Sets the share's sender. */
	public void The(String from) {
		this.from = from;
	}
}
