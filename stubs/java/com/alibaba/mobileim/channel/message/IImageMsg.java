// Stand-in for the IM SDK type IImageMsg (outside code that can't be had).
package com.alibaba.mobileim.channel.message;

public interface IImageMsg extends IMsg {

	String getImagePreUrl();

	int getFileSize();

	String getMimeType();

	int getWidth();

	int getHeight();
}
