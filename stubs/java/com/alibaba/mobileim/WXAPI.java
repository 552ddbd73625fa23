// Stand-in for the IM SDK type WXAPI (outside code that can't be had): the kit's process-wide entry.
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;

public class WXAPI {

	private static final WXAPI instance = new WXAPI();

	public static WXAPI getInstance() {
		return instance;
	}

	/**
	 * The app's source of profiles for contacts of other apps. This app registers none, so chat
	 * titles fall back to the contact's own name or id.
	 */
	public IYWCrossContactProfileCallback getCrossContactProfileCallback() {
		return null;
	}
}
