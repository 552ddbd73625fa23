package unnamed;

/**
 * Comment text is sent to the server as typed, but for the characters it can't carry as they are:
 * format escapes those as \\uXXXX, formatContent turns the escapes back into text for display.
 */
public class ContentFormatter {

    /**
     * Escapes each half of a character outside the BMP (e.g. an emoji), and the backslash itself,
     * as \\u plus four lowercase hex digits; other characters are kept, so "好a\\" becomes
     * "好a\\u005c". null becomes "".
     */
    public static String format(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\\' && !Character.isHighSurrogate(c) && !Character.isLowSurrogate(c)) {
                sb.append(c);
                continue;
            }
            String hex = Integer.toHexString(c);
            sb.append("\\u");
            for (int j = hex.length(); j < 4; j++) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Decodes each \\uXXXX escape; other text, and a "\\u" not followed by four hex digits, is
     * kept as it is. null becomes "".
     */
    public static String formatContent(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 6 <= text.length() && text.charAt(i + 1) == 'u'
                    && isHex(text, i + 2, i + 6)) {
                sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    private static boolean isHex(String text, int start, int end) {
        for (int i = start; i < end; i++) {
            if (Character.digit(text.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
