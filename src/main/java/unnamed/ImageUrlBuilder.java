/*
 * Turns server-relative paths into absolute URLs and formats text for the views. buildUrl and its
 * aliases get the resource server base from getResourceServerUrl. That method reads the saved
 * system data through the context held in AppContext and keeps the URL until the saved data
 * changes. Paths that already carry a scheme, or that arrive before any base exists, are passed
 * through. The formatting helpers are independent of each other: counts switch to 万 units from
 * 10000, salaries lose trailing decimal zeros through stripZeros, and the three share-text methods
 * all go through cutText.
 */
package unnamed;

import android.content.Context;

import com.belmetix.android.bean.SystemInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * Text helpers for the views: turns server-relative paths into absolute URLs on the resource
 * server, and formats counts, salaries, gender codes and share texts.
 */
public class ImageUrlBuilder {

    /** 分享文字的最大长度，超出部分以"..."结尾 */
    private static final int SHARE_TEXT_MAX = 50;

    /** 系统信息在 AppPrefs 中的键 */
    private static final String SYSTEM_DATA_KEY = "system_data";

    /** Stored form of the system data last read, and the resource server URL taken from it */
    private static String cachedSystemData;

    /**
     * Both caches are read and written only inside the synchronized getResourceServerUrl, so they
     * always change together.
     */
    private static String cachedResourceUrl;

    /** 已带协议头的地址，如 http://、https://、file:// */
    private static final Pattern ABSOLUTE_URL = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.\\-]*://.*");

    /**
     * Makes a path absolute on the resource server. A path that already has a scheme
     * (http://, https://, file://...) is returned as is, null becomes "". Without system data
     * the path is returned unchanged.
     */
    public static String buildUrl(String path) {
        if (path == null) {
            return "";
        }
        String p = path.trim();
        if (p.length() == 0 || ABSOLUTE_URL.matcher(p).matches()) {
            return p;
        }

        String base = getResourceServerUrl();
        if (isEmpty(base)) {
            // With no base yet, the trimmed path comes back relative, so callers can receive a
            // non-absolute URL before system data has been saved.
            return p;
        }
        base = base.trim();

        // 保证基址与路径之间只有一个"/"
        boolean baseSlash = base.endsWith("/");
        boolean pathSlash = p.startsWith("/");
        if (baseSlash && pathSlash) {
            return base + p.substring(1);
        } else if (baseSlash || pathSlash) {
            return base + p;
        } else {
            return base + "/" + p;
        }
    }

    /**
     * Same as buildUrl, used by the list adapters for head images and logos.
     */
    public static String buildImageUrl(String path) {
        return buildUrl(path);
    }

    /**
     * Same as buildUrl, used for images and for links opened in a web view.
     */
    public static String build(String path) {
        return buildUrl(path);
    }

    /**
     * URL of the image used as a thumbnail, for the head view and for shares. The server has no
     * separate thumbnail path, so this is the absolute URL of the image itself.
     */
    public static String toThumbUrl(String path) {
        return buildUrl(path);
    }

    /**
     * null, "" and blank text count as empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 粉丝/关注/点赞数: null or "" shows "0", 10000 and up shows e.g. "1.2万", other text is
     * returned as is.
     */
    public static String formatCount(String count) {
        if (isEmpty(count)) {
            return "0";
        }
        String c = count.trim();
        long n;
        try {
            // Text that is not a whole number, such as "1.5万" or "12,000", is shown unchanged.
            n = Long.parseLong(c);
        } catch (NumberFormatException e) {
            return c;
        }
        if (n < 10000) {
            // Printing the parsed value normalises the input, so "0042" shows "42"; negative
            // counts also land here.
            return String.valueOf(n);
        }
        // Example: 12345 divided by 10000 at scale 1, rounded down, gives 1.2 and shows "1.2万".
        // 10000 gives 1.0, which stripZeros turns into "1万". 19999 gives "1.9万", because the
        // division never rounds up.
        BigDecimal wan = new BigDecimal(n).divide(new BigDecimal(10000), 1,
                RoundingMode.DOWN);
        return stripZeros(wan) + "万";
    }

    /**
     * Salary bound as sent by the server ("3000", "3000.00"): trailing decimal zeros are
     * dropped, so "3000.00" shows "3000" and "2500.50" shows "2500.5". null shows "", text that
     * is not a number is returned as is.
     */
    public static String formatSalary(String salary) {
        if (isEmpty(salary)) {
            return "";
        }
        String s = salary.trim();
        try {
            // BigDecimal also accepts exponent forms, so "1E+3" shows "1000".
            return stripZeros(new BigDecimal(s));
        } catch (NumberFormatException e) {
            return s;
        }
    }

    /**
     * Gender code "0" shows 男, "1" shows 女, any other value shows "".
     */
    public static String formatGender(String gender) {
        if ("0".equals(gender)) {
            return "男";
        } else if ("1".equals(gender)) {
            return "女";
        }
        return "";
    }

    /**
     * HR motto for a share text.
     */
    public static String shortText(String text) {
        return cutText(text);
    }

    /**
     * Personal summary or enterprise profile for a share text.
     */
    public static String toShareText(String text) {
        return cutText(text);
    }

    /**
     * Job description for a share text.
     */
    public static String trimDescription(String text) {
        return cutText(text);
    }

    /**
     * null becomes "", line breaks and runs of blanks become one space, and text longer than
     * SHARE_TEXT_MAX is cut and ends with "...".
     */
    private static String cutText(String text) {
        if (text == null) {
            return "";
        }
        // Whitespace is collapsed before the length is measured, so the limit applies to the text
        // as shown. The result is at most SHARE_TEXT_MAX plus three characters.
        String t = text.replaceAll("\\s+", " ").trim();
        if (t.length() > SHARE_TEXT_MAX) {
            t = t.substring(0, SHARE_TEXT_MAX) + "...";
        }
        return t;
    }

    private static String stripZeros(BigDecimal value) {
        // toPlainString avoids the "3E+3" form that stripTrailingZeros can give
        BigDecimal v = value.stripTrailingZeros();
        // stripTrailingZeros gives a negative scale for whole numbers with trailing zeros: 3000.00
        // becomes 3E+3 with scale -3. setScale(0) turns it back into 3000 without changing the
        // value.
        if (v.scale() < 0) {
            v = v.setScale(0);
        }
        return v.toPlainString();
    }

    /**
     * 资源服务器地址, read from the system data saved in AppPrefs through the context the
     * current activity put in AppContext. It is read again only when the saved system data
     * changes. null when there is no context or no system data yet.
     */
    private static synchronized String getResourceServerUrl() {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        String stored = AppPrefs.getString(context, SYSTEM_DATA_KEY);
        // No saved system data means no base, so buildUrl returns paths unchanged.
        if (stored.length() == 0) {
            return null;
        }
        // Only the raw saved text is compared, so the parse through getSystemData runs once per
        // distinct stored value. A null parse result is cached as well and stays until the saved
        // text changes.
        if (!stored.equals(cachedSystemData)) {
            SystemInfo.SystemData data = AppPrefs.getSystemData(context, SYSTEM_DATA_KEY);
            cachedResourceUrl = data == null ? null : data.getResourceServerUrl();
            cachedSystemData = stored;
        }
        return cachedResourceUrl;
    }
}
