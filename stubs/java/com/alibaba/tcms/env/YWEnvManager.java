// Stand-in for the push SDK type YWEnvManager (outside code that can't be had).
package com.alibaba.tcms.env;

import android.content.Context;

/** The kit's environment, as the app chose it; the stand-in always reports the online one. */
public class YWEnvManager {

	public static YWEnvType getEnv(Context context) {
		return YWEnvType.ONLINE;
	}
}
