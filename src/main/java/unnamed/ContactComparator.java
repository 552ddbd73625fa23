/*
 * Orders contacts by the first character of their first short pinyin, then by display name, using
 * a default-locale Collator. Contacts that are null or have an empty first short pinyin go last. A
 * contact whose pinyin starts with a Chinese character sorts ahead of one whose pinyin does not.
 * compare hands off to compareContacts, which OnlineStatusComparator overrides and then calls back
 * into as its tie-breaker.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.lib.presenter.contact.IContact;

import java.text.Collator;
import java.util.Comparator;

public class ContactComparator implements Comparator<IContact> {

    /**
     * Uses the default-locale collator; ContactComparators.getCollator is not used here, so
     * Chinese collation rules are not requested.
     */
    private final Collator collator = Collator.getInstance();

    @Override
    public int compare(IContact contact1, IContact contact2) {
        return compareContacts(contact1, contact2);
    }

    public int compareContacts(IContact contact1, IContact contact2) {
        int result = 0;
        // Reads element 0 of getShortPinyins, so every non-null contact must return an array with
        // at least one element.
        if (contact1 == null || TextUtils.isEmpty(contact1.getShortPinyins()[0])) {
            if (contact2 == null || TextUtils.isEmpty(contact2.getShortPinyins()[0])) {
                return 0;
            } else {
                return 1;
            }
        } else {
            if (contact2 == null || TextUtils.isEmpty(contact2.getShortPinyins()[0])) {
                return -1;
            } else {

                boolean isFirstChar1CHns = ChatUtils.isChineseChar(contact1.getShortPinyins()[0].charAt(0));
                boolean isFirstChar2CHns = ChatUtils.isChineseChar(contact2.getShortPinyins()[0].charAt(0));
                if (isFirstChar1CHns && !isFirstChar2CHns) {
                    return -1;
                } else if (!isFirstChar1CHns && isFirstChar2CHns) {
                    return 1;
                }
                // Only one character of each pinyin is collated, so "zs" and "zl" both compare "z"
                // with "z", giving 0, and the order falls through to the show names.
                result = collator.compare(String.valueOf(contact1.getShortPinyins()[0].charAt(0)), String.valueOf(contact2.getShortPinyins()[0].charAt(0)));
                if (result == 0) {
                    // On a tie, a null show name sorts after a non-null one, and two nulls stay
                    // equal.
                    if (contact1.getShowName() == null) {
                        if (contact2.getShowName() == null) {
                            result = 0;
                        } else {
                            result = 1;
                        }
                    } else {
                        if (contact2.getShowName() == null) {
                            result = -1;
                        } else {
                            result = collator.compare(contact1.getShowName(), contact2.getShowName());
                        }
                    }
                }
            }
        }
        return result;
    }
}
