// Stand-in for the security SDK type SecurityGuardManager (outside code that can't be had).
package com.alibaba.wireless.security.open;

import android.content.Context;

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
}
