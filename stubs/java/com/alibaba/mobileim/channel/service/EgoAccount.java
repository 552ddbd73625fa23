// Stand-in for the IM channel's per-account record (outside code that can't be had): what the
// in-process channel (InetIO) keeps for one account name.
package com.alibaba.mobileim.channel.service;

import com.alibaba.mobileim.channel.constant.WXType;

public class EgoAccount implements IEgoAccount {

	private final String account;
	private String id;
	private int onlineState = WXType.WXOnlineState.online.getValue();
	private volatile int loginState = WXType.WXLoginState.idle.getValue();
	private String loginToken;
	private long cloudExpire;
	private long cloudGetQStatBTime;
	private String cloudQToken;
	private boolean cloudOpened;
	private String cloudToken;
	private long cloudTokenTime;
	private String cloudUniqKey;

	EgoAccount(String account) {
		this.account = account;
		this.id = account;
	}

	public String getAccount() { return account; }
	public String getId() { return id; }
	public void setId(String id) { if (id != null && id.length() > 0) this.id = id; }
	public int getOnlineState() { return onlineState; }
	public void setOnlineState(int state) { onlineState = state; }
	public int getLoginState() { return loginState; }
	void setLoginState(WXType.WXLoginState state) { loginState = state.getValue(); }
	/** The session the channel issued at the last login; null when logged out. */
	public String getLoginToken() { return loginToken; }
	void setLoginToken(String token) { loginToken = token; }
	public void updateTokenAfterBindPhone(String token) { loginToken = token; }
	public String getAuthUrl() { return null; }
	public long getServerTime() { return System.currentTimeMillis(); }
	public long getCloudExpire() { return cloudExpire; }
	public void setCloudExpire(long expire) { cloudExpire = expire; }
	public long getCloudGetQStatBTime() { return cloudGetQStatBTime; }
	public void setCloudGetQStatBTime(long time) { cloudGetQStatBTime = time; }
	public String getCloudQToken() { return cloudQToken; }
	public void setCloudQToken(String token) { cloudQToken = token; }
	public boolean isCloudOpened() { return cloudOpened; }
	public void setCloudIsOpened(boolean opened) { cloudOpened = opened; }
	public String getCloudToken() { return cloudToken; }
	public void setCloudToken(String token) { cloudToken = token; }
	public long getCloudTokenTime() { return cloudTokenTime; }
	public void setCloudTokenTime(long time) { cloudTokenTime = time; }
	public String getCloudUniqKey() { return cloudUniqKey; }
	public void setCloudUniqKey(String key) { cloudUniqKey = key; }
}
