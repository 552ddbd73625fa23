// Stand-in for the IM SDK type EServiceContact (outside code that can't be had).
package com.alibaba.mobileim.conversation;

public class EServiceContact {
	public int groupId;
	public String userId;

	public EServiceContact() {
	}

	public EServiceContact(String userId, int groupId) {
		this.userId = userId;
		this.groupId = groupId;
	}
}
