// Stand-in for the IM SDK type YWConversationType (outside code that can't be had).
package com.alibaba.mobileim.conversation;

import unnamed.Tribe;

public enum YWConversationType {
	unknow(-1), P2P(1), SHOP(2), Tribe(3), HJTribe(4), Custom(5);

	private final int value;

	YWConversationType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static YWConversationType valueOf(int value) {
		for (YWConversationType t : values())
			if (t.value == value)
				return t;
		return unknow;
	}
}
