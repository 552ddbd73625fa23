/*
 * Orders searchable items by display name with a Chinese-locale collator, placing items whose
 * first character is Chinese after the others. Null items go last, then items with empty show
 * names. Among the rest, the Chinese-first test splits the items into two groups and the collator
 * orders each group. This is the reverse of ContactComparator, which puts Chinese-first pinyin
 * ahead.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.gingko.model.contact.ISearchable;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class SearchableComparator implements Comparator<ISearchable> {

    /**
     * Calls Collator.getInstance(Locale.CHINA) directly, without the fallback that
     * ContactComparators.getCollator has.
     */
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(ISearchable searchable1, ISearchable searchable2) {
        return compareSearchables(searchable1, searchable2);
    }

    public int compareSearchables(ISearchable searchable1, ISearchable searchable2) {
        int result = 0;
        if (searchable1 == null) {
            if (searchable2 == null) {
                result = 0;
            } else {
                result = 1;
            }
        } else {
            if (searchable2 == null) {
                result = -1;
            } else {
                // TextUtils.isEmpty treats both null and "" as empty, so either form sorts after
                // any named item.
                if (TextUtils.isEmpty(searchable1.getShowName())) {
                    if (TextUtils.isEmpty(searchable2.getShowName())) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                } else {
                    if (TextUtils.isEmpty(searchable2.getShowName())) {
                        result = -1;
                    } else {
                        //首字为中文的排在后面，其余按显示名排序
                        boolean chinese1 = searchable1.isFirstCharChinese();
                        boolean chinese2 = searchable2.isFirstCharChinese();
                        // When the first item reports isFirstCharChinese true and the second
                        // false, the result is 1 and the second item comes first, whatever the
                        // collator would say.
                        if (chinese1 && !chinese2) {
                            result = 1;
                        } else if (!chinese1 && chinese2) {
                            result = -1;
                        } else {
                            // Full show names are collated here, unlike ContactComparator, which
                            // collates only one character.
                            result = collator.compare(searchable1.getShowName(), searchable2.getShowName());
                        }
                    }
                }
            }
        }
        return result;
    }

}
