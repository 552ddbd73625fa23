// Stand-in for the IM kit's outside type InetIOInterface (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.channel.service;

import com.alibaba.mobileim.channel.LoginParam;

/** The channel's calls, as the kit routes them. */
public interface InetIOInterface {

	void asyncCall(IEgoAccount account, int cmdId, byte[] pData, int size, int attr, int timeoutMs, int lbsAttr,
			IIChannelCallback cb);

	void login(IEgoAccount account, LoginParam loginParam);

	void logout(IEgoAccount account, int logoutReason);

	IEgoAccount getEgoAccount(String username);

	void addWXSysListener(IWXSysListener wxSysListener, int flag, DataNetworkManager dataNetworkManager);
}
