// Stand-in for the IM SDK type LoginParam (outside code that can't be had).
package com.alibaba.mobileim.channel;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.service.IChannelListener;

public class LoginParam {

	public String channelId;
	private String password;
	private String authCode;
	private String authUrl;
	private String token;
	private String ssoParam;
	private WXType.WXPwdType pwdType = WXType.WXPwdType.password;
	private int type;
	private String sessionId;
	private String secret;
	private int appId;
	private String appKey;
	private String allotHost;
	private byte envType;
	private String platform;
	private String sdkVersion;
	private byte devType;
	private String extra;
	private IChannelListener listener;

	public String getPassword() {
		return password;
	}

	public String getAuthCode() {
		return authCode;
	}

	public String getAuthUrl() {
		return authUrl;
	}

	public String getToken() {
		return token;
	}

	public String getSsoParam() {
		return ssoParam;
	}

	public void setPwdType(WXType.WXPwdType pwdType) {
		this.pwdType = pwdType;
	}

	public WXType.WXPwdType getPwdType() {
		return pwdType;
	}

	public int getType() {
		return type;
	}

	/** The id mode of this login: 0 (the default) takes member ids as the caller gives them. */
	public int getMode() {
		return type;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/** Replaces the session kept for a token login; null drops it. */
	public void setSessionInfo(String sessionInfo) {
		this.sessionId = sessionInfo;
	}

	/** Replaces the auth code; null drops it. */
	public void setAuthInfo(String authInfo) {
		this.authCode = authInfo;
	}

	/** Login steps still to run after the channel answered; the in-process channel has none. */
	public int getLoginStep() {
		return 0;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAllotHost(String allotHost) {
		this.allotHost = allotHost;
	}

	public void setEnvType(byte envType) {
		this.envType = envType;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public void setDevType(byte devType) {
		this.devType = devType;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/** Read by the channel when the login is answered. */
	public IChannelListener getListener() {
		return listener;
	}

	public void setListener(IChannelListener listener) {
		this.listener = listener;
	}

	private String accountId;
	private String attributes;
	private String uuid;
	private int loginType;
	private int connectType;

	/** Sets the password. */
	public void thing(String password) {
		this.password = password;
	}

	/** Sets the account id the login is for. */
	public void of(String accountId) {
		this.accountId = accountId;
	}

	/** Sets the single sign-on parameter. */
	public void From(String ssoParam) {
		this.ssoParam = ssoParam;
	}

	/** Sets the login's extra attributes (JSON). */
	public void i(String attributes) {
		this.attributes = attributes;
	}

	/** Sets the token. */
	public void The(String token) {
		this.token = token;
	}

	public void This(WXType.WXPwdType pwdType) {
		this.pwdType = pwdType;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/** 1: a background (silent) login. */
	public int getLoginType() {
		return loginType;
	}

	/** 2: the connection carries the push channel. */
	public int getConnectType() {
		return connectType;
	}
}
