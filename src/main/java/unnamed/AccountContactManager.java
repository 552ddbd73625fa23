/*
 * Contact handling for one logged-in account: it keeps a ContactsCache keyed by the account's lid,
 * sends queries through ImApiClient and WxImNetwork, applies the answers to cached Contact objects
 * and the database, and reports to the caller's callback and to registered IContactListListener
 * objects. Most reports are posted to the main thread through mainHandler, while network callbacks
 * themselves run on the threads the network clients use. syncContacts sends two queries at once
 * and joins them on a CountDownLatch in a worker thread before onContactsSynced applies both
 * results together. Blocking is chained: the contact is deleted first, and only on success is it
 * added to the blacklist.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.contact.IOnlineContact;
import com.alibaba.mobileim.channel.contact.IProfileContact;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.account.IAccount;
import com.alibaba.mobileim.lib.presenter.contact.IContact;
import com.alibaba.mobileim.lib.presenter.contact.IContactListListener;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.contact.IGroup;
import com.alibaba.mobileim.lib.presenter.contact.IIMContact;
import com.alibaba.mobileim.lib.presenter.contact.callback.CONTACTS_STATE;
import com.alibaba.mobileim.lib.presenter.contact.callback.CompleteCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Contact manager for one account. It owns the in-memory contact cache, sends sync requests
 * through the network clients, and posts most results to the main thread through mainHandler.
 */
public class AccountContactManager implements IContactManager {
	private static final String TAG = AccountContactManager.class.getSimpleName();
	private LoginAccount account;
	/**
	 * Session taken from the account; it is passed to every request, and its bind id keys the
	 * database writes.
	 */
	private AccountSession conversation;
	private final ContactsCache contactsCache;
	private Context context;
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
	 * them.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private List<IContactListListener> listeners = new ArrayList<IContactListListener>();
	private Map<String, Long> onlineCache = new HashMap<String, Long>();

	public AccountContactManager(IAccount account, Context context) {
		// Any IAccount that is not a LoginAccount throws ClassCastException here.
		this.account = (LoginAccount) account;
		this.conversation = this.account.getWXContext();
		this.context = context;
		this.contactsCache = new ContactsCache(this.account.getLid());
	}

	@Override
	public void onChange(int type) {
		// Listeners are called on the calling thread, which is the main thread when this runs from
		// the posted runnables below.
		for (IContactListListener listener : listeners) {
			listener.onChange(type);
		}
	}

	public void notifyDeleteContact(String[] contact) {
		for (IContactListListener listener : listeners) {
			listener.onDeleteContact(contact);
		}
	}

	@Override
	public List<IGroup> getGroupContacts() {
		// A new list is returned, so callers can change it without touching the cache's group
		// collection.
		List<IGroup> groupList = new ArrayList<IGroup>();
		groupList.addAll(contactsCache.getGroups());
		return groupList;
	}

	/**
	 * Sends the group query and the contact query together and reports once, after both have
	 * finished or the wait has timed out.
	 */
	@Override
	public void syncContacts(int synctype, final IWxCallback callback) {
		if (account == null) {
			if (callback != null) {
				// With no account no query is sent, and the caller gets code -1 with an empty
				// message.
				callback.onError(-1, "");
			}
			return;
		}
		contactsCache.resetProfileUpdateTime();
		// The count is 2 because each of the two completion callbacks below counts down once.
		final CountDownLatch latch = new CountDownLatch(2);
		final WwGroupCallback wwgroupcallback = new WwGroupCallback(
				new CompleteCallBack() {

					@Override
					public void onFinish() {
						latch.countDown();
					}
				});
		final UnionContactCallback unioncontactcallback = new UnionContactCallback(
				new CompleteCallBack() {

					@Override
					public void onFinish() {
						latch.countDown();
					}
				}, this);
		// The group query sends the connect status, and the contact query sends the union seed and
		// the current cached contact count.
		ImApiClient.getInstance().queryWwGroups(conversation,
				wwgroupcallback, account.getConnectStatus(), 10);
		ImApiClient.getInstance().queryUnionContacts(conversation,
				unioncontactcallback, (account).getUnionSeed(),
				contactsCache.getContactCount(), 10);
		// The wait runs on its own thread so the caller is not blocked.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits at most 20 seconds. onContactsSynced runs whether or not both queries
					// completed, and it checks each callback's state.
					latch.await(20, TimeUnit.SECONDS);
					// This runs on the worker thread; onContactsSynced posts its reports to the
					// main thread itself.
					onContactsSynced(wwgroupcallback, unioncontactcallback,
							callback);
				} catch (InterruptedException e) {
					// If the wait is interrupted, onContactsSynced never runs and the callback is
					// never called.
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Bits are tested in the order 0x1000, 0x1, 0x100, and only the first bit that is set selects
	 * a map. A value with none of them set returns an empty list.
	 */
	@Override
	public List<Contact> getContacts(int som) {

		List<Contact> contacts = new ArrayList<Contact>();
		// Example: som 0x1001 returns only friends, because 0x1000 is tested first.
		if ((som & 0x1000) == 0x1000) {
			for (Contact contact : contactsCache.getFriendContacts().values()) {
				// The contact whose lid equals the conversation's bind id is left out of the
				// friend list.
				if (contact.getLid().equals(conversation.getBindId())) {
					continue;
				}
				// Spell fields are generated lazily, the first time a friend is listed.
				if (contact.getShortPinyins() == null) {
					contact.generateSpell();
				}
				contacts.add(contact);
			}
		} else if ((som & 0x1) == 0x1) {
			// Blocked and other contacts are returned as stored, without the spell generation done
			// for friends.
			for (Contact contact : contactsCache.getBlockedContacts().values()) {
				contacts.add(contact);
			}
		} else if ((som & 0x100) == 0x100) {
			for (Contact contact : contactsCache.getOtherContacts().values()) {
				contacts.add(contact);
			}

		}

		return contacts;
	}

	/**
	 * Returns null for a null array. Empty entries are skipped, and an unknown uid gets a new
	 * contact added to the cache.
	 */
	@Override
	public List<IIMContact> getContacts(String[] uids) {
		List<IIMContact> contacts = null;
		if (uids != null) {
			contacts = new ArrayList<IIMContact>();
			for (String uid : uids) {
				if (!TextUtils.isEmpty(uid)) {
					// Each non-empty uid adds one entry, so a uid given twice appears twice.
					contacts.add(contactsCache.getOrCreateContact(uid, null));
				}
			}

		}
		return contacts;
	}

	@Override
	public void syncContactsOnlineStatus(List<String> list,
			final IWxCallback callback) {
		// A null or empty list sends no request, and the callback is never invoked.
		if (list != null && list.size() > 0) {
			WxImNetwork.getInstance().queryOnlineStatus(conversation, list,
					new IWxCallback() {

						@Override
						public void onSuccess(final Object... results) {
							// Anything other than exactly one result is reported as error code 11.
							if (results == null || results.length != 1) {
								onError(11, "");
								return;
							}
							// Contacts are changed on the main thread, not on the network
							// callback's thread.
							mainHandler.post(new Runnable() {

								@Override
								public void run() {
									@SuppressWarnings("unchecked")
									Map<String, IOnlineContact> map = (Map<String, IOnlineContact>) results[0];
									if (map == null) {
										return;
									}
									Set<Map.Entry<String, IOnlineContact>> set = map
											.entrySet();
									IOnlineContact onlineContact;
									String uid;
									for (Map.Entry<String, IOnlineContact> entry : set) {
										onlineContact = entry.getValue();
										uid = entry.getKey();
										// getContact creates and caches a contact for an unknown
										// uid, so every uid in the response ends up in the cache.
										IIMContact contact = getContact(uid);
										if (contact instanceof Contact) {
											((Contact) contact)
													.setOnline(onlineContact
															.getOnlineStatus());
										}
									}
									if (callback != null) {
										// Success carries no arguments; the statuses are read from
										// the updated contacts.
										callback.onSuccess();
									}
								}
							});
						}

						@Override
						public void onProgress(final int progress) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									if (callback != null) {
										callback.onProgress(progress);
									}
								}
							});

						}

						@Override
						public void onError(final int code, final String info) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									if (callback != null) {
										callback.onError(code, info);
									}
								}
							});
						}
					});
		}
	}

	/**
	 * Updates cached contacts from fetched profiles, stores them, then reports the updated list
	 * and onChange(0) on the main thread. callback must be non-null.
	 */
	@Override
	public void syncContactsInfo(final List<String> uids,
			final IWxCallback callback) {

		WxImNetwork.getInstance().queryContactsInfo(this.conversation, uids,
				new IWxCallback() {

					@Override
					public void onSuccess(final Object... results) {
						if (results == null || results.length != 1) {
							onError(11,
									"get contactinfo error");
							return;
						}
						if (!(results[0] instanceof Map<?, ?>)) {
							onError(11,
									"get contactinfo error");
							return;
						}

						@SuppressWarnings("unchecked")
						Map<String, IProfileContact> userInfoMap = (Map<String, IProfileContact>) results[0];
						if (userInfoMap == null) {
							onError(11,
									"get contactinfo error");
							return;
						}

						final List<Contact> updateUserinfoContacts = new ArrayList<Contact>();
						// Holding the map's monitor excludes only other code that also locks this
						// same map.
						synchronized (userInfoMap) {
							Set<Map.Entry<String, IProfileContact>> set = userInfoMap
									.entrySet();
							for (Map.Entry<String, IProfileContact> entry : set) {
								String uid = entry.getKey();
								// When hasMsgRecFlags holds for the account, keys are converted
								// with toCanonicalId before the cache lookup.
								if (AccountUtils.hasMsgRecFlags(account
										.getRecFlagsMap())) {
									uid = AccountUtils.toCanonicalId(uid);
								}
								IProfileContact wwContact = entry.getValue();
								if (contactsCache != null) {
									Contact contact = contactsCache
											.getContact(uid);
									// Uids not already cached are skipped; no contact is created
									// for them.
									if (contact != null) {
										contact.setUserinfo(wwContact);
										updateUserinfoContacts.add(contact);
									}
								}
							}
						}
						int size = updateUserinfoContacts.size();
						if (size > 0) {
							// All updated rows go to the database in one bulk insert.
							ContentValues[] dataValues = new ContentValues[size];
							for (int i = 0; i < updateUserinfoContacts.size(); i++) {
								Contact contact = updateUserinfoContacts.get(i);
								dataValues[i] = contact.getContentValues();
							}
							// Rows are stored under the conversation's bind id.
							DataBaseUtils.insert(context,
									ContactsConstract.com3.This,
									conversation.getBindId(), dataValues);
						}

						// This loop uses the uids as requested, not the converted keys used above.
						for (String uid : uids) {

							Contact contact = contactsCache.getContact(uid);
							// This runs for every requested uid that is still cached, whether or
							// not its profile came back.
							if (contact != null && contact.isNeedRequestServer()) {
								contact.setHadHead(2);
							}
						}
						// The list can be empty when no requested uid was cached; success and
						// onChange(0) are still posted.
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onSuccess(updateUserinfoContacts);
								onChange(0);
							}
						});

					}

					@Override
					public void onProgress(int progress) {
					}

					@Override
					public void onError(final int code, final String info) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onError(code, info);
							}
						});

					}
				});
	}

	/**
	 * If either query did not reach STATE_SUCCESS, nothing from this sync is applied and only the
	 * error is posted.
	 */
	private void onContactsSynced(final WwGroupCallback wwgroupcallback,
			final UnionContactCallback unioncontactcallback,
			final IWxCallback callback) {
		if (wwgroupcallback.getState() != CONTACTS_STATE.STATE_SUCCESS
				|| unioncontactcallback.getState() != CONTACTS_STATE.STATE_SUCCESS) {
			// The caller gets code 0 with the message "error"; listeners are not told.
			if (callback != null)
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onError(0,
								"error");
					}
				});
			return;
		}
		// Reached only after both states were success; a null account returns here with no report
		// at all.
		if(account == null)
			return;

		// The sync stamp is stored only after both queries succeeded.
		account.getInternalConfig().setLongPrefs(context, "get_contact_stamp", System.currentTimeMillis());

		// Both updates run as separate statements, so the contact update still runs when the group
		// update reports a change.
		final boolean ischangedgroup = wwgroupcallback
				.updateGroups(contactsCache.getGroups(), account);
		final boolean ischangeallcontact = unioncontactcallback
				.updateContacts(contactsCache, this,
						account);
		// The callback gets onSuccess either way. Listeners get onChange(1) only when groups or
		// contacts changed.
		if (!ischangedgroup && !ischangeallcontact) {
			if (callback != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onSuccess();
					}
				});
			}
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// In the changed case the callback runs before the listeners, in the same
					// main-thread runnable.
					if (callback != null) {
						callback.onSuccess();
					}
					onChange(1);
				}
			});
		}
	}

	/**
	 * Asynchronous. It always returns null, and the contact is delivered through callback.
	 */
	@Override
	public IContact getContact(String userId, final IWxCallback callback) {

		IWxCallback cb = new IWxCallback() {

			@Override
			public void onSuccess(Object... results) {
				// A result count other than one ends here, and the caller's callback is never
				// called.
				if (results == null || results.length != 1) {
					return;
				}
				IProfileContact userinfo = (IProfileContact) results[0];
				if (userinfo == null) {
					onError(11, "");
					return;
				}

				// The cache lookup uses the lid from the response, not userId.
				Contact contact = contactsCache.getContact(userinfo.getLid());
				// A profile for an uncached lid gets a new contact added to the cache.
				if (contact == null) {
					contact = new Contact(userinfo.getLid());
					contactsCache.addContact(contact);
				}
				contact.setUserinfo(userinfo);
				// The row is written before the callback hears of it.
				DataBaseUtils.insert(context,
						ContactsConstract.com3.This,
						conversation.getBindId(), contact.getContentValues());

				if (callback != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							onChange(0);
						}
					});
					// This runs on the network callback's thread, while onChange is posted to the
					// main thread.
					callback.onSuccess(contact);
					return;
				}
				onError(11, "");

			}

			@Override
			public void onError(int code, String info) {
				if (callback != null) {
					callback.onError(code, info);
				}
			}

			@Override
			public void onProgress(int progress) {

			}
		};
		// The query is sent and null is returned at once; the result comes only through the
		// callback.
		WxImNetwork.getInstance().queryContact(conversation, userId, cb);
		return null;
	}

	/**
	 * Returns null only for a null or empty id. An unknown id gets a new contact, named with
	 * toUserName, added to the cache.
	 */
	@Override
	public IIMContact getContact(String userId) {
		Contact contact = null;

		// Null and empty ids are rejected before the cache lookup, so no contact is created for
		// them.
		if (TextUtils.isEmpty(userId)) {
			return null;

		}
		contact = contactsCache.getContact(userId);
		if (contact == null) {
			contact = new Contact(userId);
			contact.setUserName(AccountUtils.toUserName(userId));
			contactsCache.addContact(contact);
		}

		return contact;
	}

	public void loadContacts() {
		// Fills the cache for this conversation from storage.
		contactsCache.loadContacts(context, conversation);
	}

	@Override
	public ContactsCache getContactsCache() {
		return contactsCache;
	}


	@Override
	public void registerContactsListener(IContactListListener listener) {
		// Duplicates are allowed, so a listener registered twice gets every event twice.
		listeners.add(listener);
	}

	@Override
	public void unRegisterContactsListener(IContactListListener listener) {
		// Removes one registration; a listener added twice needs two calls.
		listeners.remove(listener);
	}

	@Override
	public Map<String, Long> getOnlineCache() {
		return onlineCache;
	}


	/**
	 * With isNeedConfig true, the stored stamp is ignored and 0 is sent. The current blocked count
	 * is sent along with it.
	 */
	@Override
	public void syncBlackContacts(int maxEntries, final IWxCallback callback, boolean isNeedConfig) {

		if (account == null) {
			// With no account nothing is sent and the callback is not called.
			return;
		}

		int stamp = 0;
		if (!isNeedConfig) {
			// The stored stamp is read as an int preference with a default of 0, so a first sync
			// also sends 0.
			stamp = account.getInternalConfig().getIntPrefs(context,
					"black_list_timestamp_new", 0);
		}

		ImApiClient.getInstance().getBlackList(conversation,
				new BlackListCallback(contactsCache, account, this, callback,
						stamp), stamp, contactsCache.getBlockedContacts()
						.size(), maxEntries, 10);
	}

	/**
	 * Two steps: deleteContacts runs first, and addBlacklist runs only from its success callback.
	 */
	@Override
	public void blockContact(final String uid, final IWxCallback callback) {

		if (account == null) {
			// callback is used here without a null check, so it must be non-null when the account
			// may be null.
			callback.onError(6, "account null");
			return;
		}

		IWxCallback dealCallback = new IWxCallback() {

			@Override
			public void onSuccess(Object... results) {
				// getContact creates a missing contact, so BlockContactCallback receives a cached
				// instance.
				Contact contact = (Contact) getContact(uid);
				ImApiClient.getInstance().addBlacklist(
						conversation,
						new BlockContactCallback(account, callback, contact,
								contactsCache, AccountContactManager.this), uid,
						(byte) 1, "",
						10);
			}

			@Override
			public void onError(int code, String info) {
				if (callback != null) {
					callback.onError(code, info);
				}
			}

			@Override
			public void onProgress(int progress) {

			}
		};
		// delContact takes a list, so the single uid is wrapped in one.
		ArrayList<String> unBlockList = new ArrayList<String>();
		unBlockList.add(uid);

		ImApiClient.getInstance().delContact(
				conversation,
				new DeleteContactCallback(account, contactsCache,
						dealCallback, mainHandler,
						AccountContactManager.this), unBlockList,
				10);

	}

	/**
	 * A Contact with a lid goes through RemoveBlackCallback. Anything else sends a different byte
	 * code and reports straight to the caller's callback.
	 */
	@Override
	public void unBlockContact(IContact contact, IWxCallback callback) {

		if (contact instanceof Contact && !TextUtils.isEmpty(contact.getLid())) {

			// This path lets RemoveBlackCallback update the cached contact and the cache before
			// the caller's callback is called.
			Contact unBlockContact = (Contact) contact;
			ImApiClient
					.getInstance()
					.updateBlacklist(
							conversation,
							new RemoveBlackCallback(conversation, callback,
									unBlockContact, contactsCache,
									AccountContactManager.this),
							unBlockContact.getLid(),
							(byte) 1, "",
							10);
		} else {
			// This path passes the caller's callback straight to the client, so the cache and
			// listeners are not updated here; contact must be non-null, since getLid is called on
			// it.
			ImApiClient
					.getInstance()
					.updateBlacklist(
							conversation,
							callback,
							contact.getLid(),
							(byte) 3,
							"", 10);
		}
	}

}
