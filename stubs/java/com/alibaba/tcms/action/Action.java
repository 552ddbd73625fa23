// Stand-in for the IM kit's outside type Action (push SDK; outside code that can't be had).
package com.alibaba.tcms.action;

import android.content.Context;
import android.os.ResultReceiver;

/** A command the push service runs: parse its parameter, then process it, answering the receiver. */
public interface Action {

	Object parser(String params);

	void process(Object params, ResultReceiver resultReceiver);

	void setContext(Context context);

	boolean checkLogin();
}
