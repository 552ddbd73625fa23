// Stand-in for the IM SDK type IYWContactHeadClickCallback (outside code that can't be had): the
// app's answer to a tap on a contact's avatar in the kit's screens, as the screen to open.
package com.alibaba.mobileim.contact;

import android.content.Intent;

public interface IYWContactHeadClickCallback {

	/** The profile screen for this user of this app key, or null to do nothing. */
	Intent onShowProfileActivity(String userId, String appKey);
}
