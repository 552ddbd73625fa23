// Stand-in for the IM SDK type NotifyPlugin (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class NotifyPlugin extends WirePacket {

	private int pluginid;
	private String msgId;
	private int pluginType;
	private int notifyType;
	private String title;
	private String msgbody;
	private String imageurl;
	private String detailurl;
	private String itemid;
	private int clickType;
	private String clickParam;
	private String data;
	private String degreeType;
	private String degreeText;
	private int expireTime;
	private int groupType;

	public int getPluginid() {
		return pluginid;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setPluginType(int pluginType) {
		this.pluginType = pluginType;
	}

	public void setNotifyType(int notifyType) {
		this.notifyType = notifyType;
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

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	public void setClickParam(String clickParam) {
		this.clickParam = clickParam;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDegreeType(String degreeType) {
		this.degreeType = degreeType;
	}

	public void setDegreeText(String degreeText) {
		this.degreeText = degreeText;
	}

	public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}
}
