// Stand-in for the push SDK type EnvManager (outside code that can't be had).
package com.alibaba.tcms.env;

import android.content.Context;

/** Which server environment the kit talks to; the stand-in always reports the online one. */
public class EnvManager {

	private static final EnvManager instance = new EnvManager();

	public static EnvManager getInstance() {
		return instance;
	}

	public TcmsEnvType getCurrentEnvType(Context context) {
		return TcmsEnvType.ONLINE;
	}

	public TcmsEnvType getEnv(Context context) {
		return getCurrentEnvType(context);
	}
}
