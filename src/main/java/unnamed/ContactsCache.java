/*
 * Keeps one account's contacts in memory, split into friends, blocked contacts and all others,
 * each map keyed by lid, and fills them from the contacts table. addContact picks the map and
 * removeContact clears an entry. setContactType removes before re-adding, so a type change moves
 * the contact instead of leaving a copy in its old map. Lookups check friends, then blocked, then
 * others. A version counter rises on every add, so callers can compare it before and after a sync.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.contact.IGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ContactsCache {

	private Map<String, Contact> friendContacts = new ConcurrentHashMap<String, Contact>();
	private Map<String, Contact> otherContacts = new ConcurrentHashMap<String, Contact>();
	/**
	 * Unlike the other two maps, this one keeps insertion order.
	 */
	private Map<String, Contact> blockedContacts = new LinkedHashMap<String, Contact>();
	private List<IGroup> groups = new ArrayList<IGroup>();
	private String ownerLid;
	private Map<String, Integer> msgRecFlags = new ConcurrentHashMap<String, Integer>();
	/**
	 * Counts the changes to the contact maps, so a sync can tell whether it changed anything.
	 */
	private volatile int version;

	public ContactsCache(String ownerLid) {
		this.ownerLid = ownerLid;
	}

	public Contact getContact(String uid) {
		Contact contact = friendContacts.get(uid);
		if (contact == null) {
			contact = blockedContacts.get(uid);
		}
		if (contact == null) {
			contact = otherContacts.get(uid);
		}
		return contact;
	}

	/**
	 * Blocked status wins over type: a blocked contact goes to blockedContacts whatever its type,
	 * and otherwise type 1 means friend. It does not remove an existing entry for the same lid
	 * from another map.
	 */
	public void addContact(Contact contact) {
		version++;
		if (contact.isBlocked()) {
			blockedContacts.put(contact.getLid(), contact);
		} else  if (contact.getType() == 1) {
			friendContacts.put(contact.getLid(), contact);
		} else {
			otherContacts.put(contact.getLid(), contact);
		}

	}

	/**
	 * Returns null for an empty uid. Otherwise it returns the cached contact, or creates one named
	 * by usercontent (or by the short form of uid when usercontent is empty) and adds it to the
	 * cache.
	 */
	public synchronized Contact getOrCreateContact(String uid, String usercontent) {
		Contact contact = null;
		if (!TextUtils.isEmpty(uid)) {
			contact = friendContacts.get(uid);
			if (contact == null) {
				contact = blockedContacts.get(uid);
				if (contact == null) {
					contact = otherContacts.get(uid);
					if (contact == null) {
						contact = new Contact(uid);
						if (TextUtils.isEmpty(usercontent)) {
							contact.setUserName(AccountUtils.getShortUserId(uid));
						} else {
							contact.setUserName(usercontent);
						}
						/**
						 * 生成拼音短语
						 */
						contact.generateSpell();

						addContact(contact);
					}
				}
			}
		}

		return contact;
	}

	public void setContactType(Contact contact, int type) {
		removeContact(contact.getLid());
		contact.setType(type);
		addContact(contact);
	}

	/**
	 * Stops at the first map holding uid; returns null when none does.
	 */
	private Contact removeContact(String uid) {
		Contact contact = friendContacts.remove(uid);
		if (contact == null) {
			contact = blockedContacts.remove(uid);
		}
		if (contact == null) {
			contact = otherContacts.remove(uid);
		}
		return contact;
	}

	/**
	 * Counts friends only; blocked and other contacts are not included.
	 */
	public int getContactCount() {
		return friendContacts.size();
	}

	/**
	 * Zeroes lastUpdateProfile on friends only; blocked and other contacts keep theirs.
	 */
	public void resetProfileUpdateTime() {
		Set<Map.Entry<String, Contact>> entrys = friendContacts.entrySet();
		for (Map.Entry<String, Contact> entry : entrys) {
			if (entry != null) {
				Contact c = entry.getValue();
				if (c != null) {
					c.setLastUpdateProfile(0L);
				}
			}
		}
	}

	/**
	 * Returns the live map, so changes made through it alter the cache without raising version.
	 */
	public Map<String, Contact> getBlockedContacts() {
		return blockedContacts;
	}

	public Map<String, Contact> getFriendContacts() {

		return friendContacts;
	}
	public Map<String, Contact> getOtherContacts() {
		return otherContacts;
	}


	public List<IGroup> getGroups() {
		return groups;
	}

	public void loadContacts(Context context, AccountSession conversation) {
		Cursor cursor = null;
		try {
			// Ordering by lastUpdateProfile descending with limit 0,200 loads at most the 200 most
			// recently updated rows.
			cursor = DataBaseUtils.query(context,
					ContactsConstract.com3.This,
					conversation.getBindId(),
					null, null, null,
					"lastUpdateProfile"
							+ " desc" + " limit "
							+ 0 + ","
							+ 200);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String userid = cursor.getString(cursor
							.getColumnIndex("userId"));
					if (!TextUtils.isEmpty(userid)) {
						Contact contact = new Contact(userid);
						contact.setUserinfo(cursor);
						// Message-receive flags stored earlier are applied before the contact
						// enters the cache.
						if (msgRecFlags != null && msgRecFlags.containsKey(contact.getLid())) {
							contact.setMsgRecFlag(msgRecFlags.get(contact.getLid()));
						}
						addContact(contact);

					}
				}
				cursor.getCount();

			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public int getVersion() {
		return version;
	}

	public Map<String, Integer> getMsgRecFlags() {
		return msgRecFlags;
	}
}
