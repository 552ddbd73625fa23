/*
 * Decodes Base64 with android.util.Base64 flags such as Base64.DEFAULT.
 */
package unnamed;

import android.util.Base64;

/**
 * Cloud payloads arrive Base64-encoded.
 */
public class PayloadDecoder {

	public static byte[] decode(byte[] input, int flags) {
		return Base64.decode(input, flags);
	}
}
