// Stand-in for the IM SDK type IAudioMsg (outside code that can't be had).
package com.alibaba.mobileim.channel.message;

public interface IAudioMsg extends IMsg {

	int getPlayTime();

	int getFileSize();

	String getMimeType();
}
