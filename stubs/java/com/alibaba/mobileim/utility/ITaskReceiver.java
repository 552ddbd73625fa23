// Stand-in for the IM kit's outside type ITaskReceiver (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.utility;

/** Takes the kit's tasks and custom data requests, handed over by the app. */
public interface ITaskReceiver {

	void onTaskBegin(int taskCode, Object taskData, Runnable callback);

	Object getCustomData(int type, Object... params);
}
