// Stand-in for the IM SDK type YWCloudManager (outside code that can't be had).
package com.alibaba.mobileim.cloud;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface YWCloudManager {
	void setCloudJson(IWxCallback cloudJson);

	/** Checks the password that opens the messages kept on the server. */
	void verifyCloudPassword(String password, IWxCallback callback);

	/** Turns keeping messages on the server on or off. */
	void setCloudState(boolean open, IWxCallback callback);
}
