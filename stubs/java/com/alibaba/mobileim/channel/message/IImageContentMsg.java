// Stand-in for the IM SDK type IImageContentMsg (outside code that can't be had).
package com.alibaba.mobileim.channel.message;

public interface IImageContentMsg {
	String getImagePreUrl();
	int getWidth();
	int getHeight();
	String getContent();
	int getFileSize();
	String getMd5();
}
