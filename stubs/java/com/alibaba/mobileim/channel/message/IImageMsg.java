// Stand-in for the IM SDK type IImageMsg (outside code that can't be had).
package com.alibaba.mobileim.channel.message;

import com.alibaba.mobileim.channel.YWEnum;

public interface IImageMsg extends IMsg {

	String getImagePreUrl();

	int getFileSize();

	String getMimeType();

	int getWidth();

	int getHeight();

	/** The resolution the image is sent at (big or original); null until chosen. */
	YWEnum.SendImageResolutionType getSendImageResolutionType();
}
