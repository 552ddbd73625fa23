// Stand-in for the IM SDK type WXMsgSendHandler (outside code that can't be had): sends a message
// whose file (image, audio) goes with it. The in-process channel shares this device's storage, so
// the file is not cut into chunks: the message goes out with its local path, and the chunk
// positions only matter to an upload that a broken connection interrupted, which cannot happen here.
package com.alibaba.mobileim.channel.helper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.upload.ChunkPosition;
import com.alibaba.mobileim.lib.model.message.Message;

import unnamed.AccountSession;
import unnamed.ImApiClient;

public class WXMsgSendHandler {

	/** Sends the message to a tribe; the callback hears the channel's answer. */
	public static void This(AccountSession account, ChunkPosition positions, IWxCallback callback,
			Message msg, long tribeId, int timeoutSeconds) {
		if (callback != null)
			callback.onProgress(100);
		ImApiClient.getInstance().sendTribeMsg(account, callback, tribeId, msg, timeoutSeconds);
	}

	/** Sends the message to one user; the callback hears the channel's answer. */
	public static void This(AccountSession account, ChunkPosition positions, IWxCallback callback,
			Message msg, String targetId, int outsideSource) {
		if (callback != null)
			callback.onProgress(100);
		ImApiClient.getInstance().sendMessage(account, callback, msg, targetId, outsideSource);
	}
}
