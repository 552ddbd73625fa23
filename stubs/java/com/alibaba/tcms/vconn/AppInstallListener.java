// Stand-in for the IM kit's outside type AppInstallListener (push SDK; outside code that can't be had).
package com.alibaba.tcms.vconn;

import android.content.Context;

/** Hears that an app using the push service was replaced or removed. */
public interface AppInstallListener {

	void replaceApp(Context context, String packageName);

	void removeApp(Context context, String packageName);
}
