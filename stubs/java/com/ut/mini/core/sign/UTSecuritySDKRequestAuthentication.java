// Stand-in for the analytics SDK type UTSecuritySDKRequestAuthentication (outside code that can't be had).
package com.ut.mini.core.sign;

/** Signs analytics requests with the app key. */
public class UTSecuritySDKRequestAuthentication {

	private final String appKey;

	public UTSecuritySDKRequestAuthentication(String appKey) {
		this.appKey = appKey;
	}
}
