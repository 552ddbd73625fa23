// Stand-in for the IM SDK type YWImageMessageBody (outside code that can't be had).
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.YWEnum;

/** An image message's body: the picture's address, the original or a preview. */
public class YWImageMessageBody extends YWFileMessageBody {

	private final String previewUrl;

	public YWImageMessageBody(String content, String previewUrl) {
		super(content);
		this.previewUrl = previewUrl;
	}

	/** The original picture's address. */
	public String getOriContent() {
		return getContent();
	}

	public String getContent(YWEnum.ShowImageResolutionType type) {
		return type == YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE || previewUrl == null ? getContent() : previewUrl;
	}
}
