// Stand-in for the IM SDK type YWPwdType (outside code that can't be had).
package com.alibaba.mobileim.login;

/** How a login's password is to be read; the value names the channel's password type. */
public enum YWPwdType {
	yw("password"), token("token"), ssoToken("ssoToken"), trust_token("trust_token"), havana_token("havana_token"),
	openID("openimToken");

	private final String value;

	YWPwdType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
