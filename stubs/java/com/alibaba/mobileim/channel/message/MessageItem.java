// Stand-in for the IM SDK type MessageItem (outside code that can't be had).
package com.alibaba.mobileim.channel.message;

public class MessageItem {

	private int subType;
	private String content;
	private String imagePreviewUrl;
	private int fileSize;
	private String ftsip;
	private int ftsport;
	private String ssession;
	private String fileHash;
	private String mimeType;

	public int getSubType() {
		return subType;
	}

	public void setContent(String content) {
		this.content = content;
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
}
