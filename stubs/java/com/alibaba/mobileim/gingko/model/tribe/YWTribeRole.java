// Stand-in for the IM SDK type YWTribeRole (outside code that can't be had).
package com.alibaba.mobileim.gingko.model.tribe;

/** A member's role in a tribe; description is the role string stored with the member. */
public enum YWTribeRole {
	TRIBE_HOST("host"), TRIBE_MANAGER("manager"), TRIBE_MEMBER("normal");

	public final String description;

	YWTribeRole(String description) {
		this.description = description;
	}
}
