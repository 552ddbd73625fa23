// Stand-in for the IM kit's outside type CustomChattingBubbleStyleAdvice (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.graphics.Bitmap;

/** Reshapes the pictures of image messages on the chat screen. */
public interface CustomChattingBubbleStyleAdvice {

	Bitmap processBitmapOfRightImageMsg(Bitmap bitmap);

	Bitmap processBitmapOfLeftImageMsg(Bitmap bitmap);
}
