/*
 * One static method hashes the text with MessageDigest and turns the 16 digest bytes into hex by
 * table lookup.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes a password before it is sent or stored: the MD5 of its UTF-8 bytes as 32 lowercase
 * hex digits. null is hashed as "".
 */
public class PasswordEncryptor {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String encrypt(String text) {
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            // Two hex characters per byte, so the 16-byte MD5 digest gives 32 characters.
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // For byte 0xA3, which is -93 as a Java byte, the shift sign-extends, but & 0x0F
                // keeps 0xA, so the output is 'a', then '3'.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0F];
                out[i * 2 + 1] = HEX[digest[i] & 0x0F];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are always present on Android
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
