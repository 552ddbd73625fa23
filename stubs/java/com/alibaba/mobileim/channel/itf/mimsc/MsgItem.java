// Stand-in for the IM SDK type MsgItem (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class MsgItem extends WirePacket {

	private byte subType;
	private byte[] data;
	private String url;
	private int fileSize;
	private int playTime;
	private String cliExtData;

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
}
