/*
 * Holds shared comparator instances for sorting contacts, groups and searchable items, plus a
 * helper that builds a Collator. The contact and searchable comparators come from their own
 * classes. The group comparator is defined inline and collates group names with the collator that
 * getCollator returns. Each comparator is a static final instance that every caller reuses.
 */
package unnamed;

import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.lib.presenter.contact.IContact;
import com.alibaba.mobileim.lib.presenter.contact.IGroup;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class ContactComparators {


    /**
     * 根据联系人的昵称按照字典序排列
     */
    public static final Comparator<IContact> CONTACT_COMPARATOR = new ContactComparator();
    /**
     * 先按在线状态排列，再按昵称字典序排列
     */
    public static final Comparator<IContact> ONLINE_STATUS_COMPARATOR = new OnlineStatusComparator();

    public static final Comparator<IGroup> GROUP_COMPARATOR = new Comparator<IGroup>() {

        // Built once, when the anonymous comparator is created during static initialization of
        // ContactComparators.
        private final Collator collator = getCollator();

        @Override
        public int compare(IGroup group1, IGroup group2) {
            // Null groups and groups with a null name sort last, and two such groups compare
            // equal; an empty name is not special-cased, unlike in ContactComparator.
            if (group1 == null || group1.getName() == null) {
                if (group2 == null || group2.getName() == null) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                if (group2 == null || group2.getName() == null)
                    return -1;
                else {
                    return collator.compare(group1.getName(), group2.getName());
                }
            }
        }

    };

    /**
     * 根据显示名按照字典序排列，首字为中文的排在后面
     */

    public static final Comparator<ISearchable> SEARCHABLE_COMPARATOR = new SearchableComparator();
    private static final String TAG = ContactComparators.class.getSimpleName();

    /**
     * Returns a Chinese-locale collator; if that lookup throws, the exception is logged through
     * CrashReporter.w and the default-locale collator is used instead.
     */
    public static Collator getCollator() {
        Collator collator = null;

        try {
            // 优先使用中文排序规则，取不到时退回默认排序规则
            collator = Collator.getInstance(Locale.CHINA);
        } catch (Exception e) {
            CrashReporter.w(TAG, e);
            collator = Collator.getInstance();
        }

        return collator;
    }
}
