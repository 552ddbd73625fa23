// Stand-in for the IM SDK type IMUtilConfig (outside code that can't be had).
package com.alibaba.util;

public class IMUtilConfig {

	/** Whether the own profile is fetched after the first login. */
	public static boolean sEnableGetMyselfProfile = false;
}
