/*
 * Both the key and the text go in as UTF-8, and one doFinal call gives the MAC, which
 * FileHelper.toHex turns into text. Each call makes its own Mac, so calls share no state.
 */
package unnamed;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a text with a key: HMAC-SHA1 of the UTF-8 text, as lowercase hex.
 */
public class SignCipher {

    public static String sign(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        return FileHelper.toHex(mac.doFinal(text.getBytes("UTF-8")));
    }
}
