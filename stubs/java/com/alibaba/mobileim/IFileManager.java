// Stand-in for the IM kit's outside type IFileManager (IM SDK; outside code that can't be had).
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;

/** Downloads a message's file or a URL into a folder; the callback hears how it went. */
public interface IFileManager {

	void This(String url, String folder, String fileName, IWxCallback callback);

	void This(YWMessage message, String folder, String fileName, IWxCallback callback);
}
