// Stand-in for the IM kit's outside type LocalReceiver (push SDK; outside code that can't be had).
package com.alibaba.tcms.client;

import android.os.Bundle;

/** Gets the reply a ServiceReceiver receives. */
public interface LocalReceiver {

	void onReceiveResult(int resultCode, Bundle resultData);
}
