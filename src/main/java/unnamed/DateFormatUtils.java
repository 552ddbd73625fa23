/*
 * Turns server time strings into display text. Every public method first runs the input through
 * parse, which picks a pattern from the input's length, then formats the Date with toText. Each
 * call builds new SimpleDateFormat instances, so no formatter state is shared between calls or
 * threads.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the server's time strings for display. Times come as yyyyMMddHHmmss (the first 12 or 8
 * digits are also accepted) and work dates as yyyyMM. null shows "", and a value that cannot be
 * read is shown unchanged.
 */
public class DateFormatUtils {

    /**
     * MINUTE, HOUR and DAY are in milliseconds, which is the unit of the differences computed in
     * format.
     */
    private static final long MINUTE = 60 * 1000L;

    private static final long HOUR = 60 * MINUTE;

    private static final long DAY = 24 * HOUR;

    /**
     * Relative time for list rows: "刚刚" within a minute, "N分钟前" within an hour, "N小时前"
     * within a day, otherwise the date as yyyy-MM-dd.
     */
    public static String format(String time) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        // A time in the future gives a negative diff, which falls into the first branch. Example:
        // diff 150000 ms is under HOUR, so 150000 / 60000 = 2 gives "2分钟前".
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return (diff / MINUTE) + "分钟前";
        } else if (diff < DAY) {
            return (diff / HOUR) + "小时前";
        }
        return toText(date, "yyyy-MM-dd");
    }

    /**
     * Date only: a yyyyMM work date shows as "2015年03月" (the edit page reads this form back by
     * removing 年 and 月); a full time shows as "2015-03-12".
     */
    public static String formatDate(String time) {
        if (time == null) {
            return "";
        }
        String t = time.trim();
        // Only exactly six characters count as a work month. Other lengths go to the full-date
        // path.
        if (t.length() == 6) {
            Date month = parse(t);
            return month == null ? t : toText(month, "yyyy年MM月");
        }
        Date date = parse(t);
        return date == null ? t : toText(date, "yyyy-MM-dd");
    }

    /**
     * Date and time as "2015-03-12 09:30"; a value without a time of day shows as formatDate.
     */
    public static String formatDateTime(String time) {
        // Fewer than 12 characters means there is no hour or minute, so only the date is shown.
        if (time == null || time.trim().length() < 12) {
            return formatDate(time);
        }
        Date date = parse(time);
        return date == null ? time : toText(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * Day title of a yyyyMMdd key: "昨天" for yesterday, otherwise "2015-03-12". The caller shows
     * "今天" itself.
     */
    public static String formatDay(String day) {
        Date date = parse(day);
        if (date == null) {
            return day == null ? "" : day;
        }
        // Yesterday is taken from the device clock in the default time zone and compared by
        // calendar day, not by a 24-hour difference.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (sameDay(date, yesterday.getTime())) {
            return "昨天";
        }
        return toText(date, "yyyy-MM-dd");
    }

    /**
     * Short time: "09:30" today, "03-12 09:30" earlier this year, "2014-03-12 09:30" before.
     * A value without a time of day shows as formatDate.
     */
    public static String formatTime(String time) {
        if (time == null || time.trim().length() < 12) {
            return formatDate(time);
        }
        Date date = parse(time);
        if (date == null) {
            return time;
        }
        Date now = new Date();
        if (sameDay(date, now)) {
            return toText(date, "HH:mm");
        }
        // Compares the four-digit year text of both dates to decide whether the year can be left
        // out.
        if (toText(date, "yyyy").equals(toText(now, "yyyy"))) {
            return toText(date, "MM-dd HH:mm");
        }
        return toText(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * Reads the leading yyyyMMddHHmmss, yyyyMMddHHmm, yyyyMMdd or yyyyMM digits; null if none.
     */
    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        String t = time.trim();
        String pattern;
        // Longer input is cut, e.g. "20150312093045123" keeps "20150312093045". A length of 7, or
        // under 6, gives null.
        if (t.length() >= 14) {
            t = t.substring(0, 14);
            pattern = "yyyyMMddHHmmss";
        } else if (t.length() >= 12) {
            t = t.substring(0, 12);
            pattern = "yyyyMMddHHmm";
        } else if (t.length() >= 8) {
            t = t.substring(0, 8);
            pattern = "yyyyMMdd";
        } else if (t.length() == 6) {
            pattern = "yyyyMM";
        } else {
            return null;
        }
        // Every kept character must be a digit. For example, "2015-03-12" is cut to "2015-03-" and
        // gives null instead of a partial parse.
        if (!t.matches("\\d+")) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // into the next year.
        sdf.setLenient(false);
        try {
            return sdf.parse(t);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String toText(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static boolean sameDay(Date a, Date b) {
        // Two dates are the same day when their yyyyMMdd texts in the default time zone are equal.
        return toText(a, "yyyyMMdd").equals(toText(b, "yyyyMMdd"));
    }
}
