// Stand-in for the IM SDK type ImRspGetLogonInfo (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

import java.util.ArrayList;

public class ImRspGetLogonInfo extends WirePacket {

	private ArrayList<LogonSessionInfo> sessionList;

	public ArrayList<LogonSessionInfo> getSessionList() {
		return sessionList;
	}
}
