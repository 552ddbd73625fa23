// Stand-in for the IM SDK type ShareMessage (outside code that can't be had).
package com.alibaba.mobileim.lib.model.message;

import com.alibaba.mobileim.channel.message.share.IShareMsgItem;
import com.alibaba.mobileim.channel.message.share.ISharePackerMsg;

import java.util.List;

/** A shared link or feed item (message type 55). */
public class ShareMessage extends Message implements ISharePackerMsg {

	private int shareMsgSubtype;
	private int shareMsgType;
	private long snsId;
	private long feedId;
	private int originalType;
	private String title;
	private String text;
	private String image;
	private int imgWidth;
	private int imgHeight;
	private String link;
	private List<IShareMsgItem> shareMsgItems;

	public int getShareMsgSubtype() {
		return shareMsgSubtype;
	}

	public void setShareMsgSubtype(int shareMsgSubtype) {
		this.shareMsgSubtype = shareMsgSubtype;
	}

	public void setShareMsgType(int shareMsgType) {
		this.shareMsgType = shareMsgType;
	}

	public long getSnsId() {
		return snsId;
	}

	public void setSnsId(long snsId) {
		this.snsId = snsId;
	}

	public long getFeedId() {
		return feedId;
	}

	public void setFeedId(long feedId) {
		this.feedId = feedId;
	}

	public int getOriginalType() {
		return originalType;
	}

	public void setOriginalType(int originalType) {
		this.originalType = originalType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public List<IShareMsgItem> getShareMsgItems() {
		return shareMsgItems;
	}

	public void setShareMsgItems(List<IShareMsgItem> shareMsgItems) {
		this.shareMsgItems = shareMsgItems;
	}

}
