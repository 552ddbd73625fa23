// Stand-in for the IM SDK type IMessagePresenter (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.message;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;

import unnamed.AccountSession;

public interface IMessagePresenter {
	void sendTribeChunkMessage(AccountSession accountSession, long tribeId, YWMessage message, IWxCallback callback);

	void sendP2PChunkMessage(AccountSession accountSession, String receiverUserId, YWMessage message, long reciversNodeId, IWxCallback callback);

	void sendAutoReplyRsp(AccountSession accountSession, YWMessage message, long receiverUserId, IWxCallback callback);
}
