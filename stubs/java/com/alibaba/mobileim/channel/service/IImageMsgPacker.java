// Stand-in for the IM SDK type IImageMsgPacker (outside code that can't be had): the sizes and
// format the channel packs image messages with.
package com.alibaba.mobileim.channel.service;

import android.graphics.Rect;

public interface IImageMsgPacker {

	/** The size assumed for an image whose own size is unknown. */
	Rect getOriImageSize();

	/** The preview size shown for an image of this original size. */
	Rect getPreImageSize(Rect oriSize);

	/** The file format (extension) of image messages. */
	String getDefaultImageFormat();
}
