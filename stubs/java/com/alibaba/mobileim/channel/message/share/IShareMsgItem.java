// Stand-in for the IM SDK type IShareMsgItem (outside code that can't be had).
package com.alibaba.mobileim.channel.message.share;

public interface IShareMsgItem {

	String getTitle();

	String getDesc();

	String getImage();

	String getLink();
}
