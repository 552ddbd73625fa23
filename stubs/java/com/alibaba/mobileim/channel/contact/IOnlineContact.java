// Stand-in for the IM SDK type IOnlineContact (outside code that can't be had).
package com.alibaba.mobileim.channel.contact;

public interface IOnlineContact {

	int getOnlineStatus();
}
