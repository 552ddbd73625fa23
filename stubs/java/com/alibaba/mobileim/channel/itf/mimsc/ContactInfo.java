// Stand-in for the IM SDK type ContactInfo (outside code that can't be had): one entry of the
// server's contact list.
package com.alibaba.mobileim.channel.itf.mimsc;

public class ContactInfo {

	private String contactId;
	private String nickName;
	private long groupId;

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getNickName() {
		return nickName;
	}

	public long getGroupId() {
		return groupId;
	}
}
