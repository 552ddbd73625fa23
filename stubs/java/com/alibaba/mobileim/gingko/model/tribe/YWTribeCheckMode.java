// Stand-in for the IM SDK type YWTribeCheckMode (outside code that can't be had).
package com.alibaba.mobileim.gingko.model.tribe;

public enum YWTribeCheckMode {
	NO_VERIFICATION(0);

	public final int type;

	YWTribeCheckMode(int type) {
		this.type = type;
	}

	/**
	 * Every number gives NO_VERIFICATION in this stub, while the SDK turns the number into its own
	 * mode.
	 */
	public static YWTribeCheckMode getEnumType(int type) {
		return NO_VERIFICATION;
	}
}
