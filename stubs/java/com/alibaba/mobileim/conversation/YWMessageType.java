// Stand-in for the IM SDK type YWMessageType (outside code that can't be had).
package com.alibaba.mobileim.conversation;

public class YWMessageType {

	public enum SendState {
		init, sending, sended, received, failed
	}

	public enum DownloadState {
		init, success, fail
	}

	public enum ReadState {
		read
	}
}
