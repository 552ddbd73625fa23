// Stand-in for the IM SDK type IServiceConnectListener (outside code that can't be had).
package com.alibaba.mobileim.channel.event;

/** Told when the channel service is bound or lost. */
public interface IServiceConnectListener {

	void onServiceConnected();

	void onServiceDisConnected(int error);
}
