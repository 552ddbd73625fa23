/*
 * Process-wide cache of two credentials per account, keyed by the session's bind id: a web token,
 * and a sign key with its token. Each has an expiry computed as server time plus the lifetime in
 * seconds times 1000. Reads check memory first, then PrefStore, and copy a stored non-empty value
 * into memory; saves write to both. Missing or expired values come back as the placeholders
 * "wrongWebToken" or {"dumyKey", ""}, which the TokenCheck requests answer locally with a 410
 * reply. The maps are plain HashMaps with no locking.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class TokenCache {
	/**
	 * Keyed by bind id, but each save clears the whole map first, so only the last saved account
	 * stays in memory; other accounts reload from PrefStore on their next read.
	 */
	private static final Map<String, SignKeyEntry> signKeyCache = new HashMap<String, SignKeyEntry>();
	private static final Map<String, WebTokenEntry> webTokenCache = new HashMap<String, WebTokenEntry>();
	
	private static TokenCache INSTANCE = new TokenCache();
	
	private TokenCache(){
		
	}
	
	public static TokenCache getInstance(){
		return INSTANCE;
	}
	
	/**
	 * Returns "wrongWebToken" when there is no session, no stored token, or the server time has
	 * reached the expiry.
	 */
	public String getWebToken(AccountSession session) {
		String wxWebToken = "wrongWebToken";
		if(session != null) {
			WebTokenEntry tokenEntity = webTokenCache.get(session.getBindId());
			long wxWebTokenExpirse;
			if(tokenEntity != null) {
				wxWebToken = tokenEntity.getToken();
				wxWebTokenExpirse = tokenEntity.getExpireTime();
			} else {
				wxWebToken = PrefStore.getString(session.getBindId() + "_wxwebtoken");
				wxWebTokenExpirse = PrefStore.getLong(session.getBindId() + "_wxwebtoken_expire");
				if(TextUtils.isEmpty(wxWebToken)) {
					wxWebToken = "wrongWebToken";
				}else {
					tokenEntity = new WebTokenEntry();
					tokenEntity.setToken(wxWebToken);
					tokenEntity.setExpireTime(wxWebTokenExpirse);
					webTokenCache.put(session.getBindId(), tokenEntity);
				}
			}
			
			// Applies to cached and freshly loaded entries alike: with expiry 1000 and server time
			// 1000 the token already counts as expired. Expired entries stay in the map.
			if(session.getServerTime() >= wxWebTokenExpirse) {
				wxWebToken = "wrongWebToken";
			}
		}
		return wxWebToken;
	}
	
	public void saveWebToken(AccountSession session, String token, int expriesTime) {
		if(session != null) {
			// expriesTime is in seconds; the long literal keeps the product in long arithmetic, so
			// large lifetimes don't overflow int.
			long expirse = session.getServerTime() + expriesTime * 1000L;
			PrefStore.putString(session.getBindId() + "_wxwebtoken", token);
			PrefStore.putLong(session.getBindId() + "_wxwebtoken_expire", expirse);
			webTokenCache.clear();
			WebTokenEntry tokenEntity = new WebTokenEntry();
			tokenEntity.setToken(token);
			tokenEntity.setExpireTime(expirse);
			webTokenCache.put(session.getBindId(), tokenEntity);
		}
	}
	
	/**
	 * Returns {key, token}, which is {"dumyKey", ""} when there is no session, when either stored
	 * value is empty, or once the expiry is reached.
	 */
	public String[] getSignKey(AccountSession session) {
		String key = "dumyKey";
		String token = "";
		if(session != null) {
			SignKeyEntry keyEntity = signKeyCache.get(session.getBindId());
			long expirse;
			if(keyEntity != null) {
				key = keyEntity.getKey();
				token = keyEntity.getToken();
				expirse = keyEntity.getExpireTime();
			} else {
				key = PrefStore.getString(session.getBindId() + "_uniqKey");
				token = PrefStore.getString(session.getBindId() + "_uniqToken");
				expirse = PrefStore.getLong(session.getBindId() + "_expire");
				
				if(TextUtils.isEmpty(key) || TextUtils.isEmpty(token)) {
					token = "";
					key = "dumyKey";
				} else {
					keyEntity = new SignKeyEntry();
					keyEntity.setKey(key);
					keyEntity.setToken(token);
					keyEntity.setExpireTime(expirse);
					signKeyCache.put(session.getBindId(), keyEntity);
				}
			}
			
			// Same expiry rule as getWebToken: reaching the expiry exactly already counts as
			// expired.
			if(session.getServerTime() >= expirse) {
				key = "dumyKey";
				token = "";
			}
		}
		return new String[]{key, token};
	}
	
	public void saveToken(AccountSession session, String signKey, String signToken, int expiresTime) {
		if(session != null) {
			// Seconds converted to milliseconds in long arithmetic, as in saveWebToken.
			long expires = session.getServerTime() + expiresTime * 1000L;
			PrefStore.putString(session.getBindId() + "_uniqKey", signKey);
			PrefStore.putString(session.getBindId() + "_uniqToken", signToken);
			PrefStore.putLong(session.getBindId() + "_expire", expires);
			String[] signKeys = new String[]{signKey, signToken};
			signKeyCache.clear();
			SignKeyEntry keyEntity = new SignKeyEntry();
			keyEntity.setKey(signKey);
			keyEntity.setToken(signToken);
			keyEntity.setExpireTime(expires);
			signKeyCache.put(session.getBindId(), keyEntity);
		}
	}
	
	/**
	 * Mutable holder for a cached sign key, its token and its absolute expiry.
	 */
	public static class SignKeyEntry {
		private String key;
		private String token;
		private long expireTime;
		
		public SignKeyEntry() {
			super();
		}
		
		public String getKey() {
			return key;
		}
		
		public void setKey(String key) {
			this.key = key;
		}
		
		public String getToken() {
			return token;
		}
		
		public void setToken(String token) {
			this.token = token;
		}
		
		public long getExpireTime() {
			return expireTime;
		}
		
		public void setExpireTime(long expireTime) {
			this.expireTime = expireTime;
		}
	}
	
	/**
	 * Mutable holder for a cached web token and its absolute expiry.
	 */
	public static class WebTokenEntry {
		private String token;
		private long expireTime;
		
		public WebTokenEntry() {
			super();
		}
		
		public String getToken() {
			return token;
		}
		
		public void setToken(String token) {
			this.token = token;
		}
		
		public long getExpireTime() {
			return expireTime;
		}
		
		public void setExpireTime(long expireTime) {
			this.expireTime = expireTime;
		}
	}
}
