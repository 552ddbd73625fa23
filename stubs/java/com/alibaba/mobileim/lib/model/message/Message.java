// Stand-in for the IM SDK type Message (outside code that can't be had).
package com.alibaba.mobileim.lib.model.message;

import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.conversation.YWMessageType;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import com.alibaba.mobileim.lib.model.datamodel.IAtMsgDBModel;
import com.alibaba.mobileim.channel.message.IAudioMsg;
import com.alibaba.mobileim.lib.model.datamodel.IDBModel;
import com.alibaba.mobileim.channel.message.IGeoMsg;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import java.util.HashMap;
import java.util.List;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;

public class Message extends YWMessage implements IMsg, IImageMsg, IImageMessage, IAudioMsg, IGeoMsg, IDBModel, IAtMsgDBModel, IFileMessage, java.io.Serializable {

	public Message() {
	}

	/** Reads a stored message row (the columns getContentValues writes). */
	public Message(Cursor cursor) {
		msgId = cursor.getLong(cursor.getColumnIndex("messageId"));
		conversationId = cursor.getString(cursor.getColumnIndex("conversationId"));
		authorId = cursor.getString(cursor.getColumnIndex("sendId"));
		authorName = cursor.getString(cursor.getColumnIndex("authorName"));
		content = cursor.getString(cursor.getColumnIndex("content"));
		subType = cursor.getInt(cursor.getColumnIndex("subType"));
		time = cursor.getLong(cursor.getColumnIndex("time"));
		atFlag = cursor.getInt(cursor.getColumnIndex("atFlag"));
	}

	private long msgId;

	public long getMsgId() {
		return msgId;
	}
	private String content;

	public String getContent() {
		return content;
	}
	private int downloadProgress;

	public void setDownloadProgress(int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}
	private int subType;

	public int getSubType() {
		return subType;
	}
	private String imagePreUrl;

	public String getImagePreUrl() {
		return imagePreUrl;
	}
	private YWMessageType.DownloadState hasDownload;

	public void setHasDownload(YWMessageType.DownloadState hasDownload) {
		this.hasDownload = hasDownload;
	}

	/** The time line shown above the message; null, as the stand-in's lists show no time lines. */
	public String getMessageTimeVisable() {
		return null;
	}

	public YWMessageType.DownloadState getDownloadState() {
		return hasDownload;
	}
	private YWMessageType.ReadState hasRead;

	public YWMessageType.ReadState getHasRead() {
		return hasRead;
	}

	public void setHasRead(YWMessageType.ReadState hasRead) {
		this.hasRead = hasRead;
	}
	private String authorId;

	public String getAuthorId() {
		return authorId;
	}
	private String conversationId;

	public String getConversationId() {
		return conversationId;
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("messageId", msgId);
		values.put("conversationId", conversationId);
		values.put("sendId", authorId);
		values.put("authorName", authorName);
		values.put("content", content);
		values.put("subType", subType);
		values.put("time", time);
		values.put("atFlag", atFlag);
		values.put("deleted", 0);
		return values;
	}
	private long time;

	public long getTime() {
		return time;
	}
	private byte[] blob;

	public byte[] getBlob() {
		return blob;
	}
	private int atFlag;

	public int getAtFlag() {
		return atFlag;
	}
	private List<String> atUserList;

	public void setAtUserList(List<String> atUserList) {
		this.atUserList = atUserList;
	}
	private int width;

	public int getWidth() {
		return width;
	}
	private int height;

	public int getHeight() {
		return height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	private String authorName;

	public String getAuthorName() {
		return authorName;
	}
	private int readCount;

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}
	private int unreadCount;

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
	private boolean atMsgHasRead;

	public void setAtMsgHasRead(boolean atMsgHasRead) {
		this.atMsgHasRead = atMsgHasRead;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}
	private YWMessageType.SendState hasSend;

	@Override
	public YWMessageType.SendState getHasSend() {
		return hasSend;
	}

	public void setHasSend(YWMessageType.SendState hasSend) {
		this.hasSend = hasSend;
	}
	private boolean cloud;

	public void setCloud(boolean cloud) {
		this.cloud = cloud;
	}

	public ContentValues getAtMsgContentValues() {
		ContentValues values = new ContentValues();
		values.put("msgId", msgId);
		values.put("senderId", authorId);
		values.put("conversationId", conversationId);
		values.put("readState", atMsgHasRead ? 1 : 0);
		return values;
	}

	public int getReadCount() {
		return readCount;
	}

	public int getUnreadCount() {
		return unreadCount;
	}
	private int playTime;

	public int getPlayTime() {
		return playTime;
	}
	private int fileSize;

	public int getFileSize() {
		return fileSize;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setBlob(byte[] blob) {
		this.blob = blob;
	}
	private String previewUrl;

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	private double latitude;

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	private double longitude;

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}
	private String from;
	private String mimeType;

	public void setFrom(String from) {
		this.from = from;
	}

	public void setAtFlag(int atFlag) {
		this.atFlag = atFlag;
	}
	private YWEnum.SendImageResolutionType sendImageResolutionType;

	public void setSendImageResolutionType(YWEnum.SendImageResolutionType sendImageResolutionType) {
		this.sendImageResolutionType = sendImageResolutionType;
	}

	public YWEnum.SendImageResolutionType getSendImageResolutionType() {
		return sendImageResolutionType;
	}

	@Override
	public String getAuthorUserId() {
		return authorId;
	}

	@Override
	public String getAuthorUserName() {
		return authorName;
	}

	@Override
	public YWMessageBody getMessageBody() {
		if (subType == 1)
			return new YWImageMessageBody(content, previewUrl);
		return new YWMessageBody(content);
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getFrom() {
		return from;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	private int msgReadStatus;
	private int security;
	private String securityTips;
	private int direction;
	private boolean isAtMsgAck;
	private String atMsgAckUid;
	private long atMsgAckUUid;
	private List<HashMap<String, String>> atMemberList;

	public int getMsgReadStatus() {
		return msgReadStatus;
	}

	public void setMsgReadStatus(int msgReadStatus) {
		this.msgReadStatus = msgReadStatus;
	}

	public int getSecurity() {
		return security;
	}

	public void setSecurity(int security) {
		this.security = security;
	}

	public String getSecurityTips() {
		return securityTips;
	}

	public void setSecurityTips(String securityTips) {
		this.securityTips = securityTips;
	}

	/** 0 for a message this account sent, 1 for one it received (TribeCloudAtManager reads it so). */
	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public boolean isAtMsgAck() {
		return isAtMsgAck;
	}

	public void setIsAtMsgAck(boolean isAtMsgAck) {
		this.isAtMsgAck = isAtMsgAck;
	}

	public boolean isAtMsgHasRead() {
		return atMsgHasRead;
	}

	public String getAtMsgAckUid() {
		return atMsgAckUid;
	}

	public void setAtMsgAckSendId(String atMsgAckUid) {
		this.atMsgAckUid = atMsgAckUid;
	}

	public long getAtMsgAckUUid() {
		return atMsgAckUUid;
	}

	public void setAtMsgAckUUid(long atMsgAckUUid) {
		this.atMsgAckUUid = atMsgAckUUid;
	}

	/** The mentioned members, one map of ids a member; null when the message names none. */
	public List<HashMap<String, String>> getAtMemberList() {
		return atMemberList;
	}

	/**
	 * The original image's size read from its url's width and height parameters, e.g.
	 * "a.jpg?width=640&height=480" gives 640x480; an empty rect when the url carries none.
	 */
	public Rect generateImageSize(String url) {
		Rect rect = new Rect();
		if (url == null) {
			return rect;
		}
		try {
			Uri uri = Uri.parse(url);
			String w = uri.getQueryParameter("width");
			String h = uri.getQueryParameter("height");
			if (w != null && h != null) {
				rect.set(0, 0, Integer.parseInt(w), Integer.parseInt(h));
			}
		} catch (RuntimeException e) {
			// not a hierarchical url or not numbers: no size known
		}
		return rect;
	}
}
