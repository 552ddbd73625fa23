// Stand-in for the IM SDK type MsgItem (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class MsgItem extends WirePacket {

	private byte subType;
	private byte[] data;
	private String url;
	private int fileSize;
	private int playTime;
	private String cliExtData;
	private int receiverFlag;
	private String srvExtData;

	public void setSubType(byte subType) {
		this.subType = subType;
	}

	public byte getSubType() {
		return subType;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public void setCliExtData(String cliExtData) {
		this.cliExtData = cliExtData;
	}

	public byte[] getData() {
		return data;
	}

	public String getUrl() {
		return url;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getPlayTime() {
		return playTime;
	}

	public String getCliExtData() {
		return cliExtData;
	}

	/** Bit 0 set: the part is meant for the receiving side. */
	public int getReceiverFlag() {
		return receiverFlag;
	}

	/** JSON the server added to the part (security level and tips). */
	public String getSrvExtData() {
		return srvExtData;
	}
}
