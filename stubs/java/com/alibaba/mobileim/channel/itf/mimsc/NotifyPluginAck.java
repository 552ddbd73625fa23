// Stand-in for the IM SDK type NotifyPluginAck (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

/** The receipt of a plugin notice: which plugin item, and who took it. */
public class NotifyPluginAck extends WirePacket {

	private int pluginid;
	private String itemid;
	private String uid;

	public void setPluginid(int pluginid) {
		this.pluginid = pluginid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
