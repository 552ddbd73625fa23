/*
 * Implements IEgoAccount for tests, with a fixed id, a serverTime field that tests assign
 * directly, and a login state of success. Only the online state and the cloud token, unique key,
 * token time and expiry are kept. Other setters discard their values, and the matching getters
 * return null, 0 or false.
 */
package unnamed;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.service.IEgoAccount;

/**
 * An account the channel would keep, with a server time the test sets.
 */
class TestEgoAccount implements IEgoAccount {

	/**
	 * Returned by both getAccount and getId; setId ignores its argument, so the id never changes
	 * after construction.
	 */
	final String id;
	/**
	 * Package-private so a test can move time, as TokenCacheTest does; it starts at 0.
	 */
	long serverTime;
	int loginState = WXType.WXLoginState.success.getValue();
	private int onlineState;
	private String cloudToken;
	private String cloudUniqKey;
	private long cloudTokenTime;
	private long cloudExpire;

	TestEgoAccount(String id) {
		this.id = id;
	}

	public String getAccount() { return id; }
	public String getId() { return id; }
	public void setId(String id) { }
	public int getOnlineState() { return onlineState; }
	public void setOnlineState(int state) { onlineState = state; }
	public int getLoginState() { return loginState; }
	public String getLoginToken() { return null; }
	public void updateTokenAfterBindPhone(String token) { }
	public String getAuthUrl() { return null; }
	public long getServerTime() { return serverTime; }
	public long getCloudExpire() { return cloudExpire; }
	public void setCloudExpire(long expire) { cloudExpire = expire; }
	public long getCloudGetQStatBTime() { return 0; }
	public void setCloudGetQStatBTime(long time) { }
	public String getCloudQToken() { return null; }
	public void setCloudQToken(String token) { }
	public boolean isCloudOpened() { return false; }
	public void setCloudIsOpened(boolean opened) { }
	public String getCloudToken() { return cloudToken; }
	public void setCloudToken(String token) { cloudToken = token; }
	public long getCloudTokenTime() { return cloudTokenTime; }
	public void setCloudTokenTime(long time) { cloudTokenTime = time; }
	public String getCloudUniqKey() { return cloudUniqKey; }
	public void setCloudUniqKey(String key) { cloudUniqKey = key; }
}
