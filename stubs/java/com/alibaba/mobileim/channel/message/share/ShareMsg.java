// Stand-in for the IM SDK type ShareMsg (outside code that can't be had).
package com.alibaba.mobileim.channel.message.share;

import com.alibaba.mobileim.channel.message.MessageItem;

import java.util.List;

/** A message item that carries a share (a feed, a link or a list of shared items). */
public class ShareMsg extends MessageItem implements ISharePackerMsg, IShareMsg {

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

	public ShareMsg(long msgId) {
		super(msgId);
	}

	@Override
	public int getShareMsgSubtype() {
		return shareMsgSubtype;
	}

	@Override
	public void setShareMsgSubtype(int subtype) {
		this.shareMsgSubtype = subtype;
	}

	@Override
	public void setShareMsgType(int type) {
		this.shareMsgType = type;
	}

	@Override
	public long getSnsId() {
		return snsId;
	}

	@Override
	public void setSnsId(long snsId) {
		this.snsId = snsId;
	}

	@Override
	public long getFeedId() {
		return feedId;
	}

	@Override
	public void setFeedId(long feedId) {
		this.feedId = feedId;
	}

	@Override
	public int getOriginalType() {
		return originalType;
	}

	@Override
	public void setOriginalType(int originalType) {
		this.originalType = originalType;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String getImage() {
		return image;
	}

	@Override
	public void setImage(String image) {
		this.image = image;
	}

	@Override
	public int getImgWidth() {
		return imgWidth;
	}

	@Override
	public void setImgWidth(int width) {
		this.imgWidth = width;
	}

	@Override
	public int getImgHeight() {
		return imgHeight;
	}

	@Override
	public void setImgHeight(int height) {
		this.imgHeight = height;
	}

	@Override
	public String getLink() {
		return link;
	}

	@Override
	public void setLink(String link) {
		this.link = link;
	}

	@Override
	public List<IShareMsgItem> getShareMsgItems() {
		return shareMsgItems;
	}

	@Override
	public void setShareMsgItems(List<IShareMsgItem> items) {
		this.shareMsgItems = items;
	}
}
