// Stand-in for the IM SDK type MsgReadedHandlerMgr (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.message;

import com.alibaba.mobileim.channel.event.IMessgaeReadedCallback;
import com.alibaba.mobileim.channel.message.ReadTimeItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoginAccount;

/**
 * Keeps the read times the channel reports for the account's conversations, so the message
 * lists can mark what the peer has read.
 */
public class MsgReadedHandlerMgr implements IMessgaeReadedCallback, IMsgReadedHandlerItf {

	private final LoginAccount account;
	private final List<ReadTimeItem> readTimes = new ArrayList<ReadTimeItem>();
	private boolean started;

	public MsgReadedHandlerMgr(LoginAccount account) {
		this.account = account;
	}

	/** The account logged in: read times reported from now on are kept. */
	public synchronized void This() {
		started = true;
	}

	@Override
	public synchronized void onReadTimesNotify(ReadTimeItem item) {
		if (started && item != null) {
			readTimes.add(item);
		}
	}

	@Override
	public synchronized void onReadTimesRsp(List<ReadTimeItem> items, int ret) {
		if (started && items != null && ret == 0) {
			readTimes.addAll(items);
		}
	}

	@Override
	public void onFinishPushOfflineMsg() {
	}
}
