/*
 * Holds the settings of one login: user name, login name, password type, an optional key,
 * auto-login, TCP use, channel and server type, and a timeout. The constructor lowercases its
 * first argument into userName and keeps its second as loginName. The user id and account id
 * getters read userName, and the password getters read loginName.
 */
package unnamed;

import com.alibaba.mobileim.login.YWPwdType;

import java.util.Locale;

public class KitLoginParam {

	private String userName;

	private String loginName;

	private YWPwdType pwdType = YWPwdType.yw;

	public KitLoginParam(String attrName, String userName, String sdkId) {
		if (attrName != null) {
			// Locale.US keeps the lowercasing independent of the device language, for example of
			// the Turkish dotted and dotless i.
			this.userName = attrName.toLowerCase(Locale.US);
		} else {
			this.userName = attrName;
		}		
		
		this.loginName = userName;
		
		// 100: trip app
		if(ChannelManager.getTripAppType() == 100) {
			// Field initializers run before the constructor body even though they are declared
			// below, so mServerType is already 1 here and the log reports mTcpChannelType as 1.
			mServerType = 0;
			CrashReporter.d("YWLoginParam", "loginParam tripApp defalut mTcpChannelType="+mTcpChannelType+" mServerType="+mServerType);
		}
		this.sdkId = sdkId;
	}
	
	/**
	 * The user's id (lowercased) and password; the id is kept as the user name and the password
	 * as the login name.
	 */
	public static KitLoginParam create(String userId, String password) {
		return new KitLoginParam(userId, password, null);
	}

	public String getUserId() {
		return userName;
	}

	public void setUserId(String userId) {
		this.userName = userId;
	}

	public String getPassword() {
		return loginName;
	}

	public void setPassword(String password) {
		this.loginName = password;
	}

	/** The key of the app the login is for, if one was given. */
	public String getAccountKey() {
		return sdkId;
	}

	/** The account id the login is for: the user id. */
	public String getAccountId() {
		return userName;
	}

	private boolean autoLogin;

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}
	
	public String getUserName() {
		return userName;
	}
		
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	
	public void setPwdType(YWPwdType pwdType) {
		this.pwdType = pwdType;
	}

	public YWPwdType getPwdType() {
		return pwdType;
	}

	private boolean useTcp;
	private int mTcpChannelType = 1;
	private long timeout = 20000L;
	private int mServerType = 1;
	
	public int getTcpChannelType(){
		return mTcpChannelType;
	}

	public long getTimeout() {
		return timeout;
	}
	
	public void setTimeout(long timeout){
		// Values under 20000 are ignored: 15000 keeps the current timeout, while 30000 replaces
		// it, so the timeout never drops below its 20000 default.
		if(timeout >= 20000L)
			this.timeout = timeout;
	}

	public int getServerType() {
		return mServerType;
	}
	
	
	public void setUseTcp(boolean useTcp){
		
		this.useTcp = useTcp;
	}

	public boolean isUseTcp() {
		return useTcp;
	}

	private String sdkId;
}
