// Stand-in for the IM SDK type YWTribeType (outside code that can't be had).
package com.alibaba.mobileim.gingko.model.tribe;

public enum YWTribeType {
	CHATTING_TRIBE(0), CHATTING_GROUP(1);

	public final int type;

	YWTribeType(int type) {
		this.type = type;
	}

	public static YWTribeType getEnumType(int type) {
		return type == CHATTING_GROUP.type ? CHATTING_GROUP : CHATTING_TRIBE;
	}
}
