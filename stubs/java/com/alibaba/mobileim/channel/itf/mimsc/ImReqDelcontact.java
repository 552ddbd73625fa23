// Stand-in for the IM SDK type ImReqDelcontact (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

import java.util.ArrayList;

public class ImReqDelcontact extends WirePacket {

	private ArrayList<String> contactList;

	public void setContactList(ArrayList<String> contactList) {
		this.contactList = contactList;
	}
}
