/*
 * NO_WRAP leaves out every line break, so a signature of any length stays on one line.
 */
package unnamed;

import android.util.Base64;

/**
 * Text form of the signatures SignHelper builds: Base64 without line breaks.
 */
public class SignEncoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
