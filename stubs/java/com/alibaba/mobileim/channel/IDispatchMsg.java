// Stand-in for the IM SDK type IDispatchMsg (outside code that can't be had).
package com.alibaba.mobileim.channel;

import java.util.List;

/** A pushed message held back until its notify time. */
public interface IDispatchMsg {

	enum DispatchMsgType {
		P2P_Online_Msg, P2P_Offline_Msg, PubPrivate_Online_Msg, PubPrivate_Offline_Msg
	}

	String getMsgIdentify();

	void setMsgIdentify(String identify);

	DispatchMsgType getMsgType();

	void setDispatchMsgType(DispatchMsgType msgType);

	List<Object> getParamList();

	void addParam(Object o);

	long getTimeToNotify();

	void setTimeToNotify(long time);
}
