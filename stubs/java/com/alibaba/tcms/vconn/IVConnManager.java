// Stand-in for the IM kit's outside type IVConnManager (push SDK; outside code that can't be had).
package com.alibaba.tcms.vconn;

import android.content.Context;

/** The push connection's manager. */
public interface IVConnManager {

	void init(Context context, String clientKey, ChannelConnectionListener connectionListener,
			AppInstallListener installListener);
}
