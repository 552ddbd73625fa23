// Stand-in for the IM SDK type NotifyPlugin (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class NotifyPlugin extends WirePacket {

	private int pluginid;
	private int pluginType;
	private String itemid;
	private String title;
	private String msgbody;
	private String imageurl;
	private String detailurl;
	private String clickParam;
	private int clickType;
	private int expireTime;
	private int notifyType;
	private int extraFlag;
	private String data;
	private int appId;
	private int bindPid;
	private String syncFlag;
	private int notifyTime;
	private String sendId;
	private String msgId;
	private String degreeType;
	private String degreeText;
	private int groupType;

	public int getPluginid() {
		return pluginid;
	}

	public void setPluginid(int pluginid) {
		this.pluginid = pluginid;
	}

	public int getPluginType() {
		return pluginType;
	}

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMsgbody(String msgbody) {
		this.msgbody = msgbody;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public void setDetailurl(String detailurl) {
		this.detailurl = detailurl;
	}

	public void setClickParam(String clickParam) {
		this.clickParam = clickParam;
	}

	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}

	public void setNotifyType(int notifyType) {
		this.notifyType = notifyType;
	}

	public int getExtraFlag() {
		return extraFlag;
	}

	public void setExtraFlag(int extraFlag) {
		this.extraFlag = extraFlag;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setBindPid(int bindPid) {
		this.bindPid = bindPid;
	}

	public void setSyncFlag(String syncFlag) {
		this.syncFlag = syncFlag;
	}

	public void setNotifyTime(int notifyTime) {
		this.notifyTime = notifyTime;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setPluginType(int pluginType) {
		this.pluginType = pluginType;
	}

	public void setDegreeType(String degreeType) {
		this.degreeType = degreeType;
	}

	public void setDegreeText(String degreeText) {
		this.degreeText = degreeText;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}
}
