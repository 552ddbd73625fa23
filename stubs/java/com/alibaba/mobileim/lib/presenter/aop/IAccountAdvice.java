// Stand-in for the IM SDK type IAccountAdvice (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.aop;

import unnamed.AccountSession;
import com.alibaba.mobileim.channel.event.IContactCallback;
import com.alibaba.mobileim.channel.event.ILoginCallback;
import com.alibaba.mobileim.channel.event.IMessgaeReadedCallback;
import com.alibaba.mobileim.channel.event.IP2PMessageCallback;
import com.alibaba.mobileim.channel.event.IPluginCallback;
import com.alibaba.mobileim.channel.event.IPublicMessageCallback;
import com.alibaba.mobileim.channel.event.IRoomMessageCallback;
import com.alibaba.mobileim.channel.event.ITradeInfoCallback;
import com.alibaba.mobileim.channel.event.ITribeMessageCallback;
import java.util.List;
import com.alibaba.mobileim.channel.constant.WXType;

public interface IAccountAdvice {
	void setNewestUrl(String newestUrl);
	void setNewestVersion(String newestVersion);
	void setEgoAccount(AccountSession egoAccount);
	WXType.WXOnlineState getOnlineState();
	boolean notifyMsgWhenPCWWOnline();
	List<IContactCallback> getContactCallback();
	List<IMessgaeReadedCallback> getMessagereadedCallback();
	List<IP2PMessageCallback> getP2PMessageCallback();
	List<IPluginCallback> getPluginCallback();
	List<IPublicMessageCallback> getPublicMessageCallback();
	List<IRoomMessageCallback> getRoomMessageCallback();
	List<ITradeInfoCallback> getTradeInfoCallback();
	List<ITribeMessageCallback> getTribeMessageCallback();
	List<ILoginCallback> getLoginCallback();
}
