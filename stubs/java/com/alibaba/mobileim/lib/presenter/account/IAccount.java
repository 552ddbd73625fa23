// Stand-in for the IM SDK type IAccount (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.account;

import unnamed.AccountSession;
import com.alibaba.mobileim.lib.presenter.cloud.ICloudMessageManager;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.conversation.IConversationManager;
import com.alibaba.mobileim.lib.presenter.message.IMsgReadedHandlerItf;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.constant.WXType;

public interface IAccount {

	IIMConfig getInternalConfig();

	void login(IWxCallback callback, long timeout);

	void loginOut(IWxCallback callback);

	IConversationManager getConversationManager();

	IContactManager getContactManager();

	ICloudMessageManager getCloudMessageManager();

	AccountSession getWXContext();

	String getShowName();

	WXType.WXLoginState getLoginState();

	WXType.WXOnlineState getOnLineState();

	void setOnLineState(WXType.WXOnlineState state);

	String getSid();

	String getLid();

	String getLoginAuthUrl();

	WXType.WXInitState getInitState();

	long getServerTime();

	IMsgReadedHandlerItf getMsgReadedHandlerItf();

	boolean isEnableMsgReadedCloud();

	boolean IsDataLoaded();

	String getNewestVersion();

	String getNewestUrl();

	ITribeManager getTribeManager();
}
