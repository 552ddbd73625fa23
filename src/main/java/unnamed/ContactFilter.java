/*
 * Filters contacts against a search key and appends each match to a list the caller supplies. Only
 * contacts whose type is 1 are considered. A contact matches when its lower-cased show name or its
 * short user id contains the key. Failing that, it matches when any entry of its short-pinyin or
 * full-pinyin arrays contains the key.
 */
package unnamed;

import com.alibaba.mobileim.lib.presenter.contact.IIMContact;

import java.util.List;
import java.util.Locale;

public class ContactFilter {
	/**
	 * Does nothing when either list is null. Matches are appended to whatever resultContacts
	 * already holds. Only the show name is lower-cased; the key and the pinyin entries are
	 * compared as given.
	 */
	public static void filterContacts(List<IIMContact> resultContacts,List<IIMContact> contacts,String key){
		if(contacts == null || resultContacts == null){
			return;
        }
        for (IIMContact contact : contacts) {
            if (contact == null ) {
                continue;
            }
		    if (contact.getType() == 1) {

                String showName = "";
                if (contact.getShowName() != null) {
                    showName = contact.getShowName().toLowerCase(Locale.getDefault());
                }

                String[] mShortPinyins = null;
                if(contact.getShortPinyins()!= null){
                    mShortPinyins = contact.getShortPinyins();
                }

                String[] mPinyins = null;
                if(contact.getPinyins() != null){
                    mPinyins = contact.getPinyins();
                }

                String userId = AccountUtils.getShortUserId(contact.getLid());
                if (showName.contains(key) || userId.contains(key)) {
                    resultContacts.add(contact);
                } else if (mShortPinyins!=null&&mShortPinyins.length > 0 && mPinyins!= null&&mShortPinyins.length == mPinyins.length) {
                    for (int i = 0, length = mShortPinyins.length; i < length; i++) {
                        if ((mShortPinyins[i] != null && mShortPinyins[i].contains(key)) ||
                                (mPinyins[i] != null && mPinyins[i].contains(key))) {
                            resultContacts.add(contact);
                            break;
                        }
                    }
                }
		    }
        }
	}
}
