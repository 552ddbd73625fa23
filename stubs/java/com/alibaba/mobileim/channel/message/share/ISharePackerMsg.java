// Stand-in for the IM SDK type ISharePackerMsg (outside code that can't be had).
package com.alibaba.mobileim.channel.message.share;

import java.util.List;

public interface ISharePackerMsg {

	int getShareMsgSubtype();

	void setShareMsgSubtype(int subtype);

	void setShareMsgType(int type);

	long getSnsId();

	void setSnsId(long snsId);

	long getFeedId();

	void setFeedId(long feedId);

	int getOriginalType();

	void setOriginalType(int originalType);

	String getTitle();

	void setTitle(String title);

	String getText();

	void setText(String text);

	String getImage();

	void setImage(String image);

	int getImgWidth();

	void setImgWidth(int width);

	int getImgHeight();

	void setImgHeight(int height);

	String getLink();

	void setLink(String link);

	String getFrom();

	List<IShareMsgItem> getShareMsgItems();

	void setShareMsgItems(List<IShareMsgItem> items);
}
