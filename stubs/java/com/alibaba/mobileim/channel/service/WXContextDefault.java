// Stand-in for the IM kit's outside type WXContextDefault (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.channel.service;

/** The channel's record for one account, with the app id and the listener its pushes go to. */
public class WXContextDefault extends EgoAccount {

	public int mAppId;
	public IChannelListener mChannelListener;

	public WXContextDefault(String account) {
		super(account);
	}
}
