// Stand-in for the IM SDK type IEgoAccount (outside code that can't be had).
package com.alibaba.mobileim.channel.service;

/** The channel's record of one logged-in account. */
public interface IEgoAccount {

	String getAccount();

	String getId();

	void setId(String id);

	int getOnlineState();

	void setOnlineState(int state);

	int getLoginState();

	String getLoginToken();

	void updateTokenAfterBindPhone(String token);

	String getAuthUrl();

	long getServerTime();

	long getCloudExpire();

	void setCloudExpire(long expire);

	long getCloudGetQStatBTime();

	void setCloudGetQStatBTime(long time);

	String getCloudQToken();

	void setCloudQToken(String token);

	boolean isCloudOpened();

	void setCloudIsOpened(boolean opened);

	String getCloudToken();

	void setCloudToken(String token);

	long getCloudTokenTime();

	void setCloudTokenTime(long time);

	String getCloudUniqKey();

	void setCloudUniqKey(String key);
}
