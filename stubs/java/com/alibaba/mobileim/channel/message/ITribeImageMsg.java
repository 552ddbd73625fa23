// Stand-in for the IM SDK type ITribeImageMsg (outside code that can't be had).
package com.alibaba.mobileim.channel.message;

public interface ITribeImageMsg extends IImageMsg {

	String getSsession();

	String getFtsip();

	int getFtsport();

	String getFileHash();
}
