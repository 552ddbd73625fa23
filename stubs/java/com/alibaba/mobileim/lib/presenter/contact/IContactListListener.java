// Stand-in for the IM SDK type IContactListListener (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.contact;

/** Told when the contact list changes. */
public interface IContactListListener {
	void onDeleteContact(String[] ids);

	void onChange(int type);
}
