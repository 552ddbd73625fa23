/*
 * Resolves contacts, keeps a local copy of the blacklist and fetches user profiles on top of the
 * logged-in account's contact manager. Contact keys are built as a prefix followed by the user ID;
 * the prefix comes from the account or, for a given app key, from AccountInfoTools. Blacklist
 * fetch, add and remove go through ImApiClient, and their nested callbacks post to the main
 * thread, update the list that isInBlacklist reads, then hand the caller a contact built from the
 * returned ID. Profile queries choose one of two network calls by prefix; the ProfileFetchCallback
 * path writes each profile into the cache util and through updateProfile, then notifies listeners
 * via clearCache.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.contact.IProfileContact;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspAddblack;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspDelblack;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspGetblack;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.gingko.presenter.contact.IContactProfileUpdateListener;
import com.alibaba.mobileim.gingko.presenter.contact.IMProfileCacheUtil;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.contact.IIMContact;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 联系人管理器
 * 获取联系人，黑名单相关管理，联系人资料查询
 */
public class ContactManagerImpl extends ContactCallbackManager {

	/**
	 * Null until setAccount. Some methods check for that; others dereference it directly.
	 */
	private LoginAccount loginAccount;

	/**
	 * 保存黑名单ID
	 */
	private List<String> blacklist = new ArrayList<String>();

	//主线程Handler
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Registers this manager with the shared cache util under the account's app key; a null
	 * account throws NullPointerException at getAppKey, so the account must be non-null.
	 */
	public void setAccount(LoginAccount loginAccount) {
		CrashReporter.d("YWContactManagerImpl", this.toString());
		this.loginAccount = loginAccount;

		mMIMProfileCacheUtil.This(this, loginAccount.getAppKey());
	}

	/**
	 * Returns null when no account is set; otherwise looks up prefix plus userId, e.g. prefix "ab"
	 * and user "tom" give the key "abtom", and casts the result to IIMContact.
	 */
	@Override
	public IYWContact getContact(String userId) {
		IIMContact contact = null;
		if (loginAccount != null) {
			// 前缀
			String prefix = loginAccount.getPrefix();
			String contactId = prefix + userId;
			contact = (IIMContact) this.loginAccount.getContactManager().getContact(contactId);
		}

		return contact;
	}

	/**
	 * Same lookup as getContact, but the prefix comes from the given app key instead of the
	 * account, so contacts of another app key can be found.
	 */
	@Override
	public IYWContact getContactWithAppkey(String appKey, String userId){
		IYWContact contact = null;
		if (loginAccount != null) {
			// 前缀
			String prefix = AccountInfoTools.getKeyPrefix(appKey);
			String contactId = prefix + userId;
			contact = this.loginAccount.getContactManager().getContact(contactId);
		}

		return contact;
	}

	@Override
	public void syncContacts(List<String> userIds, final IWxCallback iWxCallback) {
		if (loginAccount != null) {
			// The IDs are copied into a new list, so the request does not share the caller's list.
			List<String> contacts = new ArrayList<String>();
			for (String contactId : userIds) {
				contacts.add(contactId);
			}

			loginAccount.getContactManager().syncContactsInfo(contacts, new IWxCallback() {
				@Override
				public void onSuccess(Object... result) {
					// Only a one-element result holding a List is treated as synced contacts; each
					// is pushed to the cross-profile callback, which falls back to the cache
					// util's default.
					if (result != null && result.length == 1 && result[0] instanceof List) {
						List<Contact> contactList = (List<Contact>) result[0];
						if (contactList != null && contactList.size() > 0) {
							IYWCrossContactProfileCallback callback = getCrossProfileCallback();
							for (Contact contact : contactList) {
								if (callback != null)
									callback.updateContactInfo(contact);
							}
						}
					}

					// The caller gets the raw result array after the cross callback has seen every
					// contact.
					if (iWxCallback != null)
						iWxCallback.onSuccess(result);
				}

				@Override
				public void onError(int errCode, String s) {
					if (iWxCallback != null)
						iWxCallback.onError(errCode, s);
				}

				@Override
				public void onProgress(int i) {

				}
			});
		} else {
			// Without an account the request is not sent and the caller gets error code 2.
			if (iWxCallback != null)
				iWxCallback.onError(2, "账号未登录");
		}
	}

	@Override
	public void updateProfile(String appKey, Profile profile) {
		// Nothing happens unless the app key is non-empty and the profile has a non-empty nick or
		// icon; loginAccount is then read without a null check, so setAccount must have run.
		if (!TextUtils.isEmpty(appKey) && profile != null && (!TextUtils.isEmpty(profile.nick) || !TextUtils.isEmpty(profile.icon))) {
			ContactsCache contactsCache = this.loginAccount.getContactManager().getContactsCache();
			// 前缀
			String prefix = AccountInfoTools.getKeyPrefix(appKey);
			String contactId = prefix + profile.userId;
			Contact contact = contactsCache.getContact(contactId);
			// A contact missing from the cache is created from the bare user ID and added, so
			// later lookups return this same object.
			if (contact == null) {
				contact = new Contact(profile.userId);
				contactsCache.addContact(contact);
			}

			// The cache and database are rewritten when a given name or avatar differs
			// from the cached contact; a missing one keeps the cached value.
			if ((profile.nick != null && !profile.nick.equals(contact.getShowName())) || (profile.icon != null && !profile.icon.equals(contact.getAvatarPath()))) {
				if (profile.icon != null)
					contact.setIconUrl(profile.icon);
				if (profile.nick != null)
					contact.setUserName(profile.nick);
				contact.generateSpell();
				CrashReporter.d("YWContactManagerImpl", "Lid = " + this.loginAccount.getLid());
				CrashReporter.d("YWContactManagerImpl", "appKey = " + appKey + ", userId = " + profile.userId);
				CrashReporter.d("YWContactManagerImpl", "prefix = " + prefix);
				// When the profile is the logged-in user's own, e.g. lid "abtom" with prefix "ab"
				// and user "tom", the account's show name is updated too.
				if (this.loginAccount.getLid().equals(prefix + profile.userId)){
					CrashReporter.i("YWContactManagerImpl","showName = " + profile.nick);
					this.loginAccount.resolveShowName(profile.nick);
				}
				// Writes the contact's content values to the contacts table for the account's lid.
				DataBaseUtils.replace(IMChannel.of(), ContactsConstract.com3.This, this.loginAccount.getLid(), contact.getContentValues());
			}
		}
	}

	@Override
	public void getBlacklist(IWxCallback iWxCallback) {
		// With no account the request is not sent and the callback is never called; results arrive
		// in GetBlacklistCallback, which replaces the local list.
		if (loginAccount != null)
			ImApiClient.getInstance().fetchBlacklist(loginAccount.getWXContext(), new GetBlacklistCallback(iWxCallback), 1, 20, 20, 10);
	}

	@Override
	public void addBlacklist(String userId, String appKey, IWxCallback callback) {
		// With the blacklist feature off, -1 is reported and nothing is sent; the callback must be
		// non-null on this path.
		if(!ContactManager.isBlacklistEnabled()){
			callback.onError(-1,"黑名单功能未开启，请先开启黑名单功能");
			CrashReporter.e("Error","黑名单功能未开启，请先开启黑名单功能");
			return;
		}
		// 前缀
		String prefix = "";
		String head = AccountInfoTools.getKeyPrefix(appKey);

		// An empty app key uses the account's prefix, otherwise the one derived from the app key;
		// the derived head is computed either way but used only in the else branch.
		if (TextUtils.isEmpty(appKey)) {
			prefix = this.loginAccount.getPrefix();
		} else {
			prefix = head;
		}

		String contactId = prefix + userId;
		AddBlacklistCallback wxCallback = new AddBlacklistCallback(callback);
		// The local list changes only when the reply reaches AddBlacklistCallback with retcode 0,
		// not here.
		ImApiClient.getInstance().updateBlacklist(loginAccount.getWXContext(), wxCallback, contactId, (byte) 1, "", 10);
	}

	@Override
	public void removeBlacklist(String userId, String appKey, IWxCallback callback) {
		if(!ContactManager.isBlacklistEnabled()){
			callback.onError(-1,"黑名单功能未开启，请先开启黑名单功能");
			CrashReporter.e("Error","黑名单功能未开启，请先开启黑名单功能");
			return;
		}
		// 前缀
		String prefix = "";
		String head = AccountInfoTools.getKeyPrefix(appKey);

		if (TextUtils.isEmpty(appKey)) {
			prefix = this.loginAccount.getPrefix();
		} else {
			prefix = head;
		}

		String contactId = prefix + userId;
		RemoveBlacklistCallback wxCallback = new RemoveBlacklistCallback(callback);
		// The local list loses the ID only when RemoveBlacklistCallback sees retcode 0.
		ImApiClient.getInstance().deleteBlacklist(loginAccount.getWXContext(), wxCallback, contactId, (byte) 0, "", 10);
	}

	/**
	 * Answers from the local list alone, so the result reflects the last getBlacklist reply plus
	 * later add and remove replies; with the feature off it returns false.
	 */
	@Override
	public boolean isInBlacklist(String userId, String appKey) {
		boolean flag = false;

		if(!ContactManager.isBlacklistEnabled()){
			CrashReporter.e("Error","黑名单功能未开启，请先开启黑名单功能");
			return flag;
		}

		// 前缀
		String prefix = "";
		String head = AccountInfoTools.getKeyPrefix(appKey);

		if (TextUtils.isEmpty(appKey)) {
			prefix = this.loginAccount.getPrefix();
		} else {
			prefix = head;
		}

		String contactId = prefix + userId;
		// Exact, case-sensitive match against full prefixed IDs.
		flag = this.blacklist.contains(contactId);
		return flag;
	}

	@Override
	public void queryProfiles(List<String> uids, final String forAppKey, final IWxCallback callback) {
		// Empty or null uids and an empty app key are rejected with -1 before any network call.
		if(uids == null || uids.isEmpty()){
			if(callback != null){
				callback.onError(-1,"uids is empty, pls check!");
			}

			return;
		}
		
		if(TextUtils.isEmpty(forAppKey)){
			if(callback != null){
				callback.onError(-1,"appkey is empty, pls check!");
			}
			
			return;
		}
		
		final String prefix = AccountInfoTools.getKeyPrefix(forAppKey);
		// An app key with no prefix is rejected only when a callback exists; without one, the
		// query goes on with the empty prefix.
		if(TextUtils.isEmpty(prefix) && callback != null){
			callback.onError(-1,"appkey is not valid.");
			return;
		}
		
		List<String> queryList = new ArrayList<String>();
		if (uids != null && !uids.isEmpty()) {
			// IDs are lowercased with Locale.US, so "Tom" is queried as prefix plus "tom"; a null
			// ID is kept and concatenates as the text null.
			for (String contactId : uids) {
				if(contactId != null){
					contactId = contactId.toLowerCase(Locale.US);
				}

				queryList.add(prefix + contactId);
			}
		}
		
		// loginAccount is read without a check here, so an account must be set.
		AccountSession session = loginAccount.getWXContext();
			// Taobao or Hupan prefixes use getProfileList with the inline converter below; others
			// use queryProfileList, whose ProfileFetchCallback also updates the cache and
			// listeners.
			if(AccountUtils.isTaobaoOrHupanId(prefix)){
				IWxCallback wxCallback = new IWxCallback() {
					@Override
					public void onSuccess(Object... result) {
						// Expects a single Map keyed by lid; any other shape is reported as code
						// 11 with empty text.
						if (result != null && result.length == 1 && result[0] instanceof Map) {
							Map<String, IProfileContact> profiles = (Map<String, IProfileContact>) result[0];
							if (profiles!= null) {
								new ArrayList<Profile>();
								List<Profile> convertedProfiles = new ArrayList<Profile>();
								// Each non-null entry becomes a Profile whose userId is toUserId
								// of the lid; a null entry reports code 11 but the loop continues
								// and onSuccess still follows, so the caller can get both.
								for (Map.Entry<String, IProfileContact> entry : profiles.entrySet()) {
									IProfileContact profile = entry.getValue();
									if (profile != null) {
										Profile pf = new Profile();
										pf.nick = profile.getProfileName();
										pf.userId = AccountUtils.toUserId(profile.getLid());
										pf.icon = profile.getAvatarUrl();
										convertedProfiles.add(pf);
									} else {
                                        this.onError(11, "");
									}
								}

								if (callback != null) {
									callback.onSuccess(convertedProfiles);
								}
							} else {
                                this.onError(11, "");
							}
						} else {
                            this.onError(11, "");
						}
					}

					@Override
					public void onError(int code, String info) {
						if (callback != null) {
							callback.onError(code, info);
						}
					}

					@Override
					public void onProgress(int progress) {
						//do nothing
					}

				};

				WxImNetwork.getInstance().getProfileList(session, queryList, wxCallback);
			}else{
				WxImNetwork.getInstance().queryProfileList(session, queryList, new ProfileListCallback(new ProfileFetchCallback(forAppKey, callback)));
			}
		
	}

	/**
	 * Shared cache util that setAccount registers with and that supplies the default profile
	 * callbacks used as fallbacks below.
	 */
	private 	IMProfileCacheUtil mMIMProfileCacheUtil = IMProfileCacheUtil.This();

	@Override
	public IYWContactProfileCallback getContactProfileCallback(){
		// A callback set on the base class wins; otherwise the cache util's default is returned.
		IYWContactProfileCallback temp = super.getContactProfileCallback();
		CrashReporter.i("YWContactManagerImpl","getContactProfileCallback, temp = " + temp);
		if (temp == null)
			return mMIMProfileCacheUtil.thing();
		else
			return temp;
	}

	@Override
	public IYWCrossContactProfileCallback getCrossProfileCallback() {
		// Same fallback rule as getContactProfileCallback, for the cross-app callback.
		IYWCrossContactProfileCallback temp = super.getCrossProfileCallback();
		CrashReporter.i("YWContactManagerImpl","getCrossContactProfileCallback, temp = " + temp);

		if (temp == null)
			return mMIMProfileCacheUtil.of();
		else
			return temp;
	}


	/**
	 * Clears nothing here: it calls onProfileUpdate on every registered listener, walking the live
	 * set, so a listener must not add or remove listeners from inside onProfileUpdate.
	 */
	@Override
	public void clearCache() {
		Set<IContactProfileUpdateListener> temp = mProfileListeners;

		for (IContactProfileUpdateListener listener : temp) {
			CrashReporter.d("YWContactManagerImpl","notifyContactProfileUpdate = " + listener);
			listener.onProfileUpdate();
		}
	}

	/**
	 * HashSet, so equal listeners collapse to one entry and notification order is unspecified.
	 */
	private Set<IContactProfileUpdateListener> mProfileListeners = new HashSet<IContactProfileUpdateListener>();

	public void addProfileUpdateListener(IContactProfileUpdateListener listener) {
		if (listener != null) {
			CrashReporter.d("YWContactManagerImpl","addProfileUpdateListener = " + listener);
			// Removing first makes the new instance replace an equal one already stored, leaving
			// one entry.
			mProfileListeners.remove(listener);
			mProfileListeners.add(listener);
		}
	}

	public void removeProfileUpdateListener(IContactProfileUpdateListener listener) {
		if (listener != null) {
			CrashReporter.d("YWContactManagerImpl","removeProfileUpdateListener = " + listener);
			mProfileListeners.remove(listener);
		}
	}

	/**
	 * 通过资料回调获取头像，昵称，appkey
	 */
	@Override
	public IYWContact getLocalContact(String userId, String appKey){

		CrashReporter.d("YWContactManagerImpl", "getContactProfileInfo " + "userId=" + userId + " appkey=" + appKey);

		IYWContact iimContact = null;

			IYWContactProfileCallback defaultCallbak = mMIMProfileCacheUtil.thing();

			IYWCrossContactProfileCallback crossCallback = mMIMProfileCacheUtil.of();

			IYWContactProfileCallback userCallback = super.getContactProfileCallback();

			IYWCrossContactProfileCallback userCrossCallback = super.getCrossProfileCallback();

			// Set once a callback returns non-null, which stops every later callback from being
			// asked.
			boolean isCalled = false;

			// Order: user callback, user cross callback, then the defaults.
			if(userCallback != null && !isCalled) {
				//用户自定义的Contact回调优先
				CrashReporter.d("YWContactManagerImpl", "userCallback called");
				iimContact = userCallback.onFetchContactInfo(userId);

				if (iimContact != null)
					isCalled = true;
			}

			if(userCrossCallback != null && !isCalled) {
				//用户自定义的CrossContact回调优先
				iimContact = userCrossCallback.onFetchContactInfo(userId, appKey);

				if (iimContact != null)
					isCalled = true;
			}

			// The default cross callback is reached only when the default callback is null, not
			// when it returns null.
			if (defaultCallbak != null && !isCalled) {
				//默认的回调
				CrashReporter.d("YWContactManagerImpl", "defaultCallbak called");
				iimContact = defaultCallbak.onFetchContactInfo(userId);
			} else if (crossCallback != null && !isCalled) {
				//最后是默认的CrossContact回调
				CrashReporter.d("YWContactManagerImpl", "userCallback called");
				iimContact = crossCallback.onFetchContactInfo(userId, appKey);
			}

		if(iimContact != null)
			CrashReporter.d("YWContactManagerImpl", "result nick=" + iimContact.getShowName() + " headUrl=" + iimContact.getAvatarPath() + " appkey=" + iimContact.getAppKey());
		else
			CrashReporter.d("YWContactManagerImpl", "result is null");

		return iimContact;
	}

	/**
	 * Handles only a CntRspGetblack first element; any other result calls neither onSuccess nor
	 * onError.
	 */
	class GetBlacklistCallback implements IWxCallback {
		IWxCallback callback;

		GetBlacklistCallback(IWxCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onSuccess(Object... obj) {
			if (obj[0] instanceof CntRspGetblack) {
				final CntRspGetblack rsp = (CntRspGetblack) obj[0];
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Replaces the whole local list with the server's on the main thread,
						// where add and remove replies also change it.
						blacklist = rsp.getBlackList();

						List<IYWContact> blacklists = new ArrayList<IYWContact>();
						if (blacklist != null && blacklist.size() > 0) {
							for (String blacklistUser : blacklist) {
								// 前缀
								String prefix = AccountInfoTools.getResolvedTargetKey(blacklistUser);
								// Each entry is a full prefixed ID; the contact gets toUserId of
								// the entry and its resolved target key.
								blacklists.add(ContactFactory.createContact(AccountUtils.toUserId(blacklistUser), prefix));
							}
						}

						if (callback != null)
							callback.onSuccess(blacklists);
					}
				});
			}
		}

		@Override
		public void onError(int errCode, String description) {
			if (callback != null)
				callback.onError(errCode, description);
		}

		@Override
		public void onProgress(int i) {
		}
	}

	class AddBlacklistCallback implements IWxCallback {
		IWxCallback callback;

		AddBlacklistCallback(IWxCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onSuccess(Object... obj) {
			if (obj[0] instanceof CntRspAddblack) {
				final CntRspAddblack rsp = (CntRspAddblack) obj[0];
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A nonzero retcode sends nothing to the caller.
						if (rsp.getRetcode() == 0) {
							if (IMChannel.This)
								CrashReporter.d("test", "加入黑名单成功");
							String blackId = rsp.getBlackId();
							// ArrayList allows duplicates, so adding an ID already present leaves
							// two entries.
							blacklist.add(blackId);

							if (callback != null) {
								// 前缀
								String prefix = AccountInfoTools.getResolvedTargetKey(blackId);
								IYWContact contact = ContactFactory.createContact(AccountUtils.toUserId(blackId), prefix);
								callback.onSuccess(contact);
							}
						}
					}
				});
			}
		}

		@Override
		public void onError(int errCode, String description) {
			if (callback != null) {
				callback.onError(errCode, description);
			}
		}

		@Override
		public void onProgress(int i) {
		}
	}

	class RemoveBlacklistCallback implements IWxCallback {
		IWxCallback callback;

		RemoveBlacklistCallback(IWxCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onSuccess(Object... obj) {
			if (obj[0] instanceof CntRspDelblack) {
				final CntRspDelblack rsp = (CntRspDelblack) obj[0];
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (rsp.getRetcode() == 0) {
							if (IMChannel.This)
								CrashReporter.d("test", "移出黑名单成功");
							String blackId = rsp.getBlackId();
							// Removes only the first equal entry of the list.
							blacklist.remove(blackId);

							if (callback != null) {
								// 前缀
								String prefix = AccountInfoTools.getResolvedTargetKey(blackId);
								IYWContact contact = ContactFactory.createContact(AccountUtils.toUserId(blackId), prefix);
								callback.onSuccess(contact);
							}
						}
					}
				});
			}
		}

		@Override
		public void onError(int errCode, String description) {
			if (callback != null)
				callback.onError(errCode, description);
		}

		@Override
		public void onProgress(int i) {
		}
	}

	public class ProfileFetchCallback implements IWxCallback {
		private IWxCallback callback;
		private String appKey;

		/**
		 * An empty app key falls back to the account's, so an account must be set when this is
		 * built.
		 */
		public ProfileFetchCallback(String appKey, IWxCallback callback) {
			this.callback = callback;
			if (!TextUtils.isEmpty(appKey))
				this.appKey = appKey;
			else
				this.appKey = loginAccount.getAppKey();
		}

		@Override
		public void onSuccess(Object... result) {
			if (result != null && result.length > 0) {
				// result[0] must be a List of Profile; the cast is unchecked.
				final List<Profile> profiles = (List<Profile>) result[0];
				if (profiles != null && profiles.size() > 0) {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (mMIMProfileCacheUtil != null) {
								// Each profile is stored in the cache util and passed to
								// updateProfile with the same app key; listeners are notified once
								// after the loop.
								for (Profile profile: profiles) {
									IMProfileCacheUtil.aux contact = mMIMProfileCacheUtil.This(profile, appKey);
									updateProfile(appKey, profile);
								}
							}

							clearCache();
						}
					});
				}

				// Runs before the posted cache updates, so a caller reading the cache inside its
				// callback may still see old values; an empty list is passed through too.
				if (callback != null)
					callback.onSuccess(profiles);
			}
		}

		@Override
		public void onError(int errCode, String description) {
			if (callback != null)
				callback.onError(errCode, description);
		}

		@Override
		public void onProgress(int i) {
		}

	}
}
