// Stand-in for the IM SDK type ImRspDelcontact (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

import java.util.ArrayList;

public class ImRspDelcontact extends WirePacket {

	private int retcode;
	private int timestamp;
	private ArrayList<String> contactList;

	public int getRetcode() {
		return retcode;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public ArrayList<String> getContactList() {
		return contactList;
	}
}
