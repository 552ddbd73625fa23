// Stand-in for the IM SDK type YWEnum (outside code that can't be had).
package com.alibaba.mobileim.channel;

public class YWEnum {

	public enum SendImageResolutionType {
		BIG_IMAGE, ORIGINAL_IMAGE
	}

	public enum ShowImageResolutionType {
		ORIGINAL_IMAGE
	}
}
