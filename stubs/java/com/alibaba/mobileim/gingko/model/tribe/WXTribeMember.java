// Stand-in for the IM SDK type WXTribeMember (outside code that can't be had).
package com.alibaba.mobileim.gingko.model.tribe;

/** One member of one tribe: its user id, tribe id, role string and nick in that tribe. */
public class WXTribeMember implements YWTribeMember {

	private String uid;
	private long tribeId;
	private String role;
	private String tribeNick;

	public WXTribeMember(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public long getTribeId() {
		return tribeId;
	}

	public void setTribeId(long tribeId) {
		this.tribeId = tribeId;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getTribeNick() {
		return tribeNick;
	}

	public void setTribeNick(String tribeNick) {
		this.tribeNick = tribeNick;
	}

	/** The role as a number: 1 for the host, 2 for a manager, 0 for anyone else. */
	public int getTribeRole() {
		if (YWTribeRole.TRIBE_HOST.description.equals(role)) {
			return 1;
		}
		if (YWTribeRole.TRIBE_MANAGER.description.equals(role)) {
			return 2;
		}
		return 0;
	}
}
