// Stand-in for the IM SDK type MessageItem (outside code that can't be had): one message as the
// channel hands it over (a chat message, a tribe message or a tribe system message).
package com.alibaba.mobileim.channel.message;

import java.util.HashMap;
import java.util.List;

public class MessageItem implements ITribeSysMsg {

	private long msgId;
	private int subType;
	private long time;
	private String authorId;
	private String authorName;
	private String content;
	private byte[] blob;
	private String from;
	private String changerId;
	private int msgReadStatus;
	private int security;
	private String securityTips;
	private int atFlag;
	private List<HashMap<String, String>> atMemberList;
	private int direction;
	private boolean atMsgAck;
	private boolean atMsgHasRead;
	private String atMsgAckUid;
	private long atMsgAckUUid;
	private int readCount;
	private int unreadCount;
	private int syncType;
	private String imagePreviewUrl;
	private int fileSize;
	private String ftsip;
	private int ftsport;
	private String ssession;
	private String fileHash;
	private String mimeType;
	private int tribeType;
	private String fileType;
	private int playTime;
	private String fileName;
	private int width;
	private int height;
	private boolean recalled;
	private String senderUid;
	private String uuidText;
	private List<String> tips;
	private boolean offline;
	private int serviceType;
	private String md5;
	private int tribeFlag;

	public MessageItem() {
	}

	public MessageItem(long msgId) {
		this.msgId = msgId;
	}

	public long getMsgId() {
		return msgId;
	}

	public int getSubType() {
		return subType;
	}

	public long getTime() {
		return time;
	}

	public String getAuthorId() {
		return authorId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getContent() {
		return content;
	}

	public byte[] getBlob() {
		return blob;
	}

	public String getFrom() {
		return from;
	}

	public String getChangerId() {
		return changerId;
	}

	public int getMsgReadStatus() {
		return msgReadStatus;
	}

	public int getSecurity() {
		return security;
	}

	public String getSecurityTips() {
		return securityTips;
	}

	public int getAtFlag() {
		return atFlag;
	}

	public List<HashMap<String, String>> getAtMemberList() {
		return atMemberList;
	}

	public int getDirection() {
		return direction;
	}

	public boolean isAtMsgAck() {
		return atMsgAck;
	}

	public boolean isAtMsgHasRead() {
		return atMsgHasRead;
	}

	public void setAtMsgHasRead(boolean atMsgHasRead) {
		this.atMsgHasRead = atMsgHasRead;
	}

	public String getAtMsgAckUid() {
		return atMsgAckUid;
	}

	public long getAtMsgAckUUid() {
		return atMsgAckUUid;
	}

	/** How the item reached this device; 4: a batch the tribe manager drops unread. */
	public int This() {
		return syncType;
	}

	/** Members who read this sent @ message. */
	public int thing() {
		return readCount;
	}

	/** Members who have not read this sent @ message yet. */
	public int of() {
		return unreadCount;
	}

	/** Sets how many members read this sent @ message. */
	public void mine(int readCount) {
		this.readCount = readCount;
	}

	/** Sets how many members have not read this sent @ message yet. */
	public void From(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/** Sets the time from a long, as the offline and device paths hold it. */
	public void setTime(long time) {
		this.time = time;
	}

	/** The sender's account tag from the client ext data. */
	public void The(String from) {
		this.from = from;
	}

	/** Whether the item came in an offline batch. */
	public void This(boolean offline) {
		this.offline = offline;
	}

	/** The device service the item came from (device messages). */
	public void thing(int serviceType) {
		this.serviceType = serviceType;
	}

	/** The image's MD5 (images sent from a PC client). */
	public void thing(String md5) {
		this.md5 = md5;
	}

	/** The content's security level, from the server ext data. */
	public void of(int security) {
		this.security = security;
	}

	/** The security notes, from the server ext data. */
	public void This(List<String> tips) {
		this.tips = tips;
	}

	/** The security notes shown under the message. */
	public List<String> getTips() {
		return tips;
	}

	/** Set to 1 on every tribe chat item before its at flag is read. */
	public void darkness(int tribeFlag) {
		this.tribeFlag = tribeFlag;
	}

	/** The at flag (tribe chat items). */
	public void I(int atFlag) {
		this.atFlag = atFlag;
	}

	public void setBlob(byte[] blob) {
		this.blob = blob;
	}

	public void setImagePreviewUrl(String imagePreviewUrl) {
		this.imagePreviewUrl = imagePreviewUrl;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	/** Sets the file server's ip. */
	public void I(String ftsip) {
		this.ftsip = ftsip;
	}

	/** Sets the file server's port. */
	public void acknowledge(int ftsport) {
		this.ftsport = ftsport;
	}

	/** Sets the file server session. */
	public void acknowledge(String ssession) {
		this.ssession = ssession;
	}

	/** Sets the file's hash (its stored name). */
	public void mine(String fileHash) {
		this.fileHash = fileHash;
	}

	/** Sets the file's type (its extension). */
	public void From(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public void setTime(int time) {
		this.time = time;
	}

	/** The author's id. */
	public void setSenderId(String authorId) {
		this.authorId = authorId;
	}

	/** The author's id (tribe system messages). */
	public void This(String authorId) {
		this.authorId = authorId;
	}

	/** The author's shown name (tribe system messages). */
	public void of(String authorName) {
		this.authorName = authorName;
	}

	/** The member a tribe system message is about (who joined, left or was changed). */
	public void darkness(String changerId) {
		this.changerId = changerId;
	}

	public void setTribeType(int tribeType) {
		this.tribeType = tribeType;
	}

	/** The tribe type (tribe system messages). */
	public void This(int tribeType) {
		this.tribeType = tribeType;
	}

	public void setAtFlag(int atFlag) {
		this.atFlag = atFlag;
	}

	public void setAtMembers(List<HashMap<String, String>> atMemberList) {
		this.atMemberList = atMemberList;
	}

	public void setSecurity(int security) {
		this.security = security;
	}

	/** The security notes shown under the message. */
	public void setTips(List<String> tips) {
		this.tips = tips;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/** Whether this item says a message was recalled (then senderUid and uuidText name it). */
	public void setRecalled(boolean recalled) {
		this.recalled = recalled;
	}

	public void setSenderUid(String senderUid) {
		this.senderUid = senderUid;
	}

	public void setUuidText(String uuidText) {
		this.uuidText = uuidText;
	}
}
