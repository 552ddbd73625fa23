// Stand-in for the push SDK type IVConnManager (outside code that can't be had).
package com.alibaba.tcms.vconn;

import android.content.Context;

/** The push connection's manager. */
public interface IVConnManager {

	void init(Context context, String clientKey, ChannelConnectionListener connectionListener,
			AppInstallListener installListener);
}
