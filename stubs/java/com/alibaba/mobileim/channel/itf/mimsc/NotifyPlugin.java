// Stand-in for the IM SDK type NotifyPlugin (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class NotifyPlugin extends WirePacket {

	private int pluginid;

	public int getPluginid() {
		return pluginid;
	}
}
