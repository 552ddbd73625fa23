/*
 * Regex checks on user input. Each check uses matches(), which must match the whole string, so
 * extra characters anywhere fail. The many method names are aliases that forward to one check per
 * kind.
 */
package unnamed;

import java.util.regex.Pattern;

/**
 * Checks the format of what the user types: email addresses, mainland mobile numbers
 * (11 digits starting with 1) and passwords (6-19 visible ASCII characters, no blanks).
 * null is never valid. The input is checked as given, not trimmed.
 */
public class FormatValidator {

    private static final Pattern EMAIL_PATTERN = Pattern
            .compile("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+");

    /**
     * No prefix or separators are allowed, so a number written with "+86" or spaces fails.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("1\\d{10}");

    /** 密码字符: 字母、数字和英文符号，不含空格和中文 */
    private static final Pattern PASSWORD_CHARS_PATTERN = Pattern.compile("[\\x21-\\x7E]+");

    /**
     * The bounds are inclusive: 6 and 19 characters pass, while 5 and 20 fail.
     */
    private static final int PASSWORD_MIN = 6;

    private static final int PASSWORD_MAX = 19;

    public static boolean isEmail(String str) {
        return str != null && EMAIL_PATTERN.matcher(str).matches();
    }

    public static boolean isValidEmail(String str) {
        return isEmail(str);
    }

    /**
     * 手机号: 11 位数字，以 1 开头
     */
    public static boolean isMobile(String str) {
        return str != null && PHONE_PATTERN.matcher(str).matches();
    }

    public static boolean isPhone(String str) {
        return isMobile(str);
    }

    public static boolean isPhoneNumber(String str) {
        return isMobile(str);
    }

    public static boolean isValidPhone(String str) {
        return isMobile(str);
    }

    /**
     * Password characters only, any length; callers that use this check the 6-19 length
     * themselves.
     */
    public static boolean isValidFormat(String str) {
        return str != null && PASSWORD_CHARS_PATTERN.matcher(str).matches();
    }

    /**
     * 密码: 6-19 位字母、数字或英文符号
     */
    public static boolean isPassword(String str) {
        // The character check runs first, so a null is rejected before length() is called.
        return isValidFormat(str) && str.length() >= PASSWORD_MIN
                && str.length() <= PASSWORD_MAX;
    }

    public static boolean isValidPassword(String str) {
        return isPassword(str);
    }
}
