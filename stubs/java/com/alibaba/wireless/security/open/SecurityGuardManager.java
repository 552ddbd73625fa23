// Stand-in for the security SDK type SecurityGuardManager (outside code that can't be had).
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.dynamicdataencrypt.IDynamicDataEncryptComponent;

/** The security SDK's entry; this stand-in has nothing to set up. */
public class SecurityGuardManager {

	public interface Initializer {
		int initialize(Context context);
	}

	private static final Initializer initializer = new Initializer() {
		@Override
		public int initialize(Context context) {
			return 0;
		}
	};

	public static Initializer getInitializer() {
		return initializer;
	}

	private static final SecurityGuardManager instance = new SecurityGuardManager();

	public static SecurityGuardManager getInstance(Context context) {
		return instance;
	}

	/** No encryption component: the stand-in has no device-bound key, so text is stored as given. */
	public IDynamicDataEncryptComponent getDynamicDataEncryptComp() {
		return null;
	}
}
