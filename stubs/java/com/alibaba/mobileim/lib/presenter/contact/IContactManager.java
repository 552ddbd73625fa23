// Stand-in for the IM SDK type IContactManager (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.contact;

import com.alibaba.mobileim.lib.model.contact.Contact;
import unnamed.ContactsCache;
import com.alibaba.mobileim.channel.event.IWxCallback;
import java.util.List;
import java.util.Map;

public interface IContactManager {

	void onChange(int type);

	List<IGroup> getGroupContacts();

	void syncContacts(int synctype, IWxCallback callback);

	List<Contact> getContacts(int som);

	List<IIMContact> getContacts(String[] uids);

	void syncContactsOnlineStatus(List<String> list, IWxCallback callback);

	void syncContactsInfo(List<String> uids, IWxCallback callback);

	IContact getContact(String userId, IWxCallback callback);

	IIMContact getContact(String userId);

	ContactsCache getContactsCache();

	void registerContactsListener(IContactListListener listener);

	void unRegisterContactsListener(IContactListListener listener);

	Map<String, Long> getOnlineCache();

	void syncBlackContacts(int maxEntries, IWxCallback callback, boolean isNeedConfig);

	void blockContact(String uid, IWxCallback callback);

	void unBlockContact(IContact contact, IWxCallback callback);
}
