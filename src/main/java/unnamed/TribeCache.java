/*
 * Caches an account's tribes in two lists, chosen by whether cache type is 1, and per-tribe member
 * nicknames in a 200-entry LRU map. getNick answers at once from the map or from contact names. On
 * a miss it starts a TribeNickTask, which reads the tribe member table in the background, then
 * writes the stored nick into the map and passes it to the caller's callback. Tasks are started on
 * the main thread, and a counter caps how many are outstanding.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.lib.presenter.contact.IContact;
import com.alibaba.mobileim.utility.IMLRUMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TribeCache {

	private List<Tribe> primaryTribes = new ArrayList<Tribe>();
	private List<Tribe> otherTribes = new ArrayList<Tribe>();
	/**
	 * Keys are tribeId + userId as one string; for example, tribe 42 and user "abc" give "42abc".
	 */
	private Map<String, String> nickCache = new IMLRUMap<String, String>(200);
	private AccountSession conversation;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Changed only from main-thread code: start runs inside a posted Runnable and onNickLoaded
	 * runs from onPostExecute.
	 */
	private int pendingNickTasks = 0;
	private ContactsCache contactsCache;

	public TribeCache(AccountSession conversation, ContactsCache contactsCache) {
		this.conversation = conversation;
		this.contactsCache = contactsCache;
	}

	/**
	 * Searches primary tribes first, then the others, returning the first tribe with the id, or
	 * null.
	 */
	public Tribe getTribe(long tribeId) {
		Tribe reqTribe = null;
		for (int i = 0, len = primaryTribes.size(); i < len; i++) {
			Tribe tribe = primaryTribes.get(i);
			if (reqTribe == null && tribeId == tribe.getTribeId()) {
				reqTribe = tribe;
				break;
			}
		}

		if (reqTribe == null) {
			for (int i = 0, len = otherTribes.size(); i < len; i++) {
				Tribe tribe = otherTribes.get(i);
				if (reqTribe == null && tribeId == tribe.getTribeId()) {
					reqTribe = tribe;
					break;
				}
			}
		}

		return reqTribe;
	}

	/**
	 * Removing any tribe with the same id first means a tribe whose cache type changed moves lists
	 * instead of appearing twice.
	 */
	public synchronized void addTribe(Tribe tribe) {
		removeTribe(tribe.getTribeId());
		if (tribe.getCacheType() == 1) {
			primaryTribes.add(tribe);
		} else {
			otherTribes.add(tribe);
		}
	}

	public Tribe removeTribe(long tribeId) {
		for (Tribe tribe : primaryTribes) {
			if (tribe.getTribeId() == tribeId) {
				// Returning right after remove keeps the for-each loop from advancing over the
				// modified list.
				primaryTribes.remove(tribe);
				return tribe;
			}
		}

		for (Tribe tribe : otherTribes) {
			if (tribe.getTribeId() == tribeId) {
				otherTribes.remove(tribe);
				return tribe;
			}
		}
		return null;
	}

	public List<Tribe> getPrimaryTribes() {
		return primaryTribes;
	}

	private void fetchTribeNick(final String userId, final long tribeId,
			final IWxCallback callback) {
		if (conversation != null && !TextUtils.isEmpty(userId)) {
			// Posting to the main looper makes task creation and execute run on the main thread,
			// as AsyncTask requires.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					new TribeNickTask(conversation.getBindId(), userId,
							tribeId, callback).start();
				}
			});
		}
	}

	/**
	 * On a cache miss it starts a background fetch, then returns and caches a provisional name:
	 * the contact's display name, or the short user id when the contact is unknown. When
	 * contactsCache is null nothing is cached and null is returned.
	 */
	public String getNick(String userId, long tribeId, IWxCallback callback) {
		String userNick = nickCache.get(tribeId + userId);
		if (userNick == null) {
			fetchTribeNick(userId, tribeId, callback);

			// 显示名称
			if (contactsCache != null) {
				IContact contact = contactsCache.getContact(userId);
				if (contact != null) {
					userNick = contact.getShowName();
				} else {
					userNick = AccountUtils.getShortUserId(userId);
				}

				nickCache.put(tribeId + userId, userNick);
			}
		} else if (userNick.equalsIgnoreCase(AccountUtils.getShortUserId(userId))) {
			if (contactsCache != null) {
				IContact contact = contactsCache.getContact(userId);
				if (contact != null) {
					userNick = contact.getShowName();
				}
			}
		}
		return userNick;
	}

	public void putNick(String userId, long tribeId, String nick) {
		if (!TextUtils.isEmpty(nick)) {
			nickCache.put(tribeId + userId, nick);
		}
	}

	class TribeNickTask extends AsyncTask<String, Void, String> {
		private String ownerLid;
		private String userId;
		private long tribeId;
		private IWxCallback callback;

		@Override
		protected String doInBackground(String... params) {
			return queryNick(params);
		}

		@Override
		protected void onPostExecute(String nick) {
			onNickLoaded(nick);
		}

		public TribeNickTask(String ownerLid, String userId, long tribeId,
				IWxCallback callback) {
			super();
			this.ownerLid = ownerLid;
			this.userId = userId;
			this.tribeId = tribeId;
			this.callback = callback;
		}

		public void start() {
			// Refuses when more than 5 tasks are pending, so at most 6 are outstanding: counts 0
			// to 5 pass and raise it up to 6, which then blocks. A refused request never calls the
			// callback.
			if (pendingNickTasks > 5) {
				if (IMChannel.This) {
					CrashReporter.warn("TribeCache",
							"getTribeNickTask exceed max count="
									+ pendingNickTasks);
				}
				return;
			}

			pendingNickTasks++;
			execute("");
		}

		protected String queryNick(String... params) {
			// Starts from the short user id, which is returned unchanged when the query yields no
			// cursor.
			String nick = AccountUtils.getShortUserId(userId);
			Cursor cursor = null;
			try {
				cursor = DataBaseUtils.query(IMChannel.of(),
						TribesConstract.aux.This, ownerLid,
						null,
						"tribe_id=?" + " and "
								+ "user_id=?",
						new String[] { String.valueOf(tribeId), userId }, null);

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						nick = cursor
								.getString(cursor
										.getColumnIndex("user_tribe_nick"));
					}
					// Fall back to the contact's display name when no nick is stored
					if (TextUtils.isEmpty(nick) && contactsCache != null) {
						IContact contact = contactsCache.getContact(userId);
						if (contact != null) {
							nick = contact.getShowName();
						} else {
							nick = AccountUtils.getShortUserId(userId);
						}
					}
				}

				return nick;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		protected void onNickLoaded(String nick) {
			// Balances the increment in start.
			pendingNickTasks--;
			if (!TextUtils.isEmpty(nick)) {
				nickCache.put(tribeId + userId, nick);
			}

			if (callback != null) {
				callback.onSuccess(nick);
			}
		}
	}

	public boolean loadTribes(Context context, AccountSession conversation) {
		primaryTribes.clear();
		Cursor cursor = null;
		try {
			cursor = DataBaseUtils.query(context,
					TribesConstract.prn.This,
					conversation.getBindId(), null,
					null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Tribe tribe = new Tribe();
					tribe.loadFromCursor(cursor);
					if (tribe.getCacheType() == 1) {
						primaryTribes.add(tribe);
					} else {
						otherTribes.add(tribe);
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Reports whether any tribe with cache type 1 was read.
		return !primaryTribes.isEmpty();
	}

	public Map<String, String> getNickCache() {
		return nickCache;
	}
}
