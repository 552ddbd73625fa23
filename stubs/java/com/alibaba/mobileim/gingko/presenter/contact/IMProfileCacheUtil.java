// Stand-in for the IM SDK type IMProfileCacheUtil (outside code that can't be had): the kit's
// cache of fetched profiles, and the default profile callbacks that read it.
package com.alibaba.mobileim.gingko.presenter.contact;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.ContactCallbackManager;
import unnamed.Profile;

public class IMProfileCacheUtil {
	private static final IMProfileCacheUtil INSTANCE = new IMProfileCacheUtil();
	private final Map<String, aux> cache = new ConcurrentHashMap<String, aux>();
	private String defaultAppKey;

	/** A contact built from a fetched profile. */
	public static class aux implements IYWContact {
		private final String userId;
		private final String appKey;
		private final String showName;
		private final String avatarPath;

		aux(String userId, String appKey, String showName, String avatarPath) {
			this.userId = userId;
			this.appKey = appKey;
			this.showName = showName;
			this.avatarPath = avatarPath;
		}

		public String getUserId() { return userId; }
		public String getAppKey() { return appKey; }
		public String getShowName() { return showName; }
		public String getAvatarPath() { return avatarPath; }
	}

	public static IMProfileCacheUtil This() {
		return INSTANCE;
	}

	/** Binds the cache to the contact service of the app with this key. */
	public void This(ContactCallbackManager contacts, String appKey) {
		defaultAppKey = appKey;
	}

	/** Keeps the profile and returns it as a contact. */
	public aux This(Profile profile, String appKey) {
		aux contact = new aux(profile.userId, appKey, profile.nick, profile.icon);
		cache.put(appKey + ":" + profile.userId, contact);
		return contact;
	}

	/** The default callback: profiles of the bound app's users. */
	public IYWContactProfileCallback thing() {
		return new IYWContactProfileCallback() {
			public IYWContact onFetchContactInfo(String userId) {
				return cache.get(defaultAppKey + ":" + userId);
			}
		};
	}

	/** The default cross-app callback. */
	public IYWCrossContactProfileCallback of() {
		return new IYWCrossContactProfileCallback() {
			public void updateContactInfo(IYWContact contact) {
				cache.put(contact.getAppKey() + ":" + contact.getUserId(),
						new aux(contact.getUserId(), contact.getAppKey(), contact.getShowName(), contact.getAvatarPath()));
			}

			public IYWContact onFetchContactInfo(String userId, String appKey) {
				return cache.get(appKey + ":" + userId);
			}
		};
	}
}
