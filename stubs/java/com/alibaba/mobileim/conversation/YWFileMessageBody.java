// Stand-in for the IM kit's outside type YWFileMessageBody (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.conversation;

/** The body of a message whose content is a file (a picture, a sound): whether the file is here yet. */
public class YWFileMessageBody extends YWMessageBody {

	private YWMessageType.DownloadState downloadState = YWMessageType.DownloadState.init;

	public YWFileMessageBody(String content) {
		super(content);
	}

	public YWMessageType.DownloadState getDownloadState() {
		return downloadState;
	}

	public void setHasDownload(YWMessageType.DownloadState downloadState) {
		this.downloadState = downloadState;
	}
}
