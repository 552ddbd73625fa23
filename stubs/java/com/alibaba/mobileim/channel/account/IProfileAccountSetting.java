// Stand-in for the IM kit's outside type IProfileAccountSetting (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.channel.account;

/** An account's profile settings: its flags and any other value by key. */
public interface IProfileAccountSetting {

	int getFriendVerifyFlag();

	int getLogisticsAlarmFlag();

	int getHotBuyAlarmFlag();

	int getIntValue(String key);

	String getStringValue(String key);

	long getLongValue(String key);
}
