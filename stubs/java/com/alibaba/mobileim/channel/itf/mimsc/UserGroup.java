// Stand-in for the IM SDK type UserGroup (outside code that can't be had): one contact group in
// the server's group list.
package com.alibaba.mobileim.channel.itf.mimsc;

public class UserGroup {

	private long groupId;
	private String groupName;
	private long parentId;

	public long getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public long getParentId() {
		return parentId;
	}
}
