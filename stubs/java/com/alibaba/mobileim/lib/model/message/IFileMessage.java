// Stand-in for the IM kit's outside type IFileMessage (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.lib.model.message;

import com.alibaba.mobileim.conversation.YWMessageType;

/** A message that carries a file to download. */
public interface IFileMessage {

	YWMessageType.DownloadState getDownloadState();
}
