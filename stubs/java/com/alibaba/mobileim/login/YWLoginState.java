// Stand-in for the IM SDK type YWLoginState (outside code that can't be had).
package com.alibaba.mobileim.login;

/** The kit's login state; the values are the channel's login state values. */
public enum YWLoginState {
	idle(0), logining(1), success(2);

	private final int value;

	YWLoginState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static YWLoginState valueOf(int value) {
		for (YWLoginState s : values())
			if (s.value == value)
				return s;
		return idle;
	}
}
