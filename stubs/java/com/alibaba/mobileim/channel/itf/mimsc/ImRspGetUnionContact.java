// Stand-in for the IM SDK type ImRspGetUnionContact (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

import java.util.ArrayList;

public class ImRspGetUnionContact extends WirePacket {

	private int retcode;
	private int timestamp;
	private ArrayList<ContactInfo> contactList;

	public int getRetcode() {
		return retcode;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public ArrayList<ContactInfo> getContactList() {
		return contactList;
	}
}
