// Stand-in for the push SDK type LocalReceiver (outside code that can't be had).
package com.alibaba.tcms.client;

import android.os.Bundle;

/** Gets the reply a ServiceReceiver receives. */
public interface LocalReceiver {

	void onReceiveResult(int resultCode, Bundle resultData);
}
