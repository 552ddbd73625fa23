// Stand-in for the IM SDK type AdviceBinder (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.aop;

/** The account advice bound to an account id. */
public class AdviceBinder {

	/** This app binds no account advice, so every account runs with the kit's defaults (null). */
	public static IAccountAdvice getAccountAdvice(String accountId) {
		return null;
	}
}
