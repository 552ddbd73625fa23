// Stand-in for the IM SDK type IIMContact (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.contact;

import com.alibaba.mobileim.contact.IYWContact;

public interface IIMContact extends IYWContact, IContact {
	boolean isBlocked();

	int getOnlineStatus();

	/** 1 for a friend. */
	int getType();

	/** Whether the contact is a shop's seller account. */
	boolean isSeller();

	/** The show name's full spelling, one entry per character. */
	String[] getPinyins();

	/** Whether the profile is old enough to be fetched again. */
	boolean isNeedRequestServer();

	/** When the profile was last fetched, in ms. */
	long getLastUpdateProfile();

	void setLastUpdateProfile(long lastUpdateProfile);
}
