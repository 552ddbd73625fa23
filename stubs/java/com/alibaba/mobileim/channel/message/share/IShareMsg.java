// Stand-in for the IM SDK type IShareMsg (outside code that can't be had).
package com.alibaba.mobileim.channel.message.share;

import java.util.List;

public interface IShareMsg {
	String getText();
	String getLink();
	List<IShareMsgItem> getShareMsgItems();
	int getShareMsgSubtype();
	String getTitle();
	String getImage();
	long getSnsId();
	long getFeedId();
	String getFrom();
	int getImgHeight();
	int getImgWidth();
	int getOriginalType();
}
