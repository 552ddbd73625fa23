/*
 * Static helpers for URL encoding, message digests, hex and byte formatting, SHA-1, and AES
 * encryption and decryption. Text inputs are first turned into UTF-8 bytes, so digestHex runs
 * digestString, then digestBytes, then digestStream, and hands the digest to FileHelper.toHex.
 * Several helpers catch any Throwable, log it through Logger and return null, while urlEncode,
 * sha1 and the aes methods throw to the caller. No state is kept between calls.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
	/**
	 * url-encode with utf-8, returns null on failure.
	 */
	public static String encodeUtf8(String str) {
		String ret = null;
		try {
			ret = urlEncode(str,"utf-8");
		} catch (Throwable e) {
			Logger.getInstance().w(e);
		}
		return ret;
	}

	/**
	 * encode for url.
	 * 
	 * @param str
	 * @return
	 */
	public static String urlEncode(String str, String encode) throws Throwable {
		// URLEncoder writes a space as "+", which is turned into "%20" here, while a literal plus
		// was already written as "%2B" and is left alone: "a b+c" becomes "a+b%2Bc", then
		// "a%20b%2Bc".
		String result = URLEncoder.encode(str, encode);
		if (!TextUtils.isEmpty(result)) {
			result = result.replace("+", "%20");
		}
		return result;
	}

	public static String digestToString(byte[] data) {
		String digestStr = null;
		if (data != null) {
			// Null comes back both for null input and for a failed digest, so the hex step is
			// skipped in either case.
			byte[] digests = digestBytes(data);
			if (digests != null) {
				digestStr = FileHelper.toHex(digests);
			}
		}
		return digestStr;
	}

	public static byte[] digestBytes(byte[] data) {
		byte[] digests = null;
		if (data != null) {
			try {
				// The in-memory stream is closed here because digestStream reads to the end but
				// never closes the stream it is given.
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				digests = digestStream(bais);
				bais.close();
			} catch (Throwable t) {
				digests = null;
				Logger.getInstance().w(t);
			}
		}
		return digests;
	}

	public static byte[] digestStream(InputStream is) {
		byte[] digests = null;
		if (is != null) {
			try {
				// Input is hashed in chunks of up to 1024 bytes, and only the len bytes actually
				// read are fed to the digest, so a short last chunk adds no stale bytes.
				byte[] buffer = new byte[1024];
				// The algorithm is whatever this name selects; if getInstance or a read throws,
				// the error is logged and null is returned.
				MessageDigest digest = MessageDigest.getInstance("");
				int len = is.read(buffer);
				while (len != -1) {
					digest.update(buffer, 0, len);
					len = is.read(buffer);
				}
				digests = digest.digest();
			} catch (Throwable t) {
				Logger.getInstance().w(t);
			}
		}

		return digests;
	}

	public static String digestHex(String text) {
		String result = null;
		if (text != null) {
			byte[] digestResult = digestString(text);
			if (digestResult != null) {
				result = FileHelper.toHex(digestResult);
			}
		}
		return result;
	}

	public static String formatBytes(byte[] data) {
		// The length is read before the overload's null check, so this form needs a non-null
		// array.
		int len = data.length;
		return formatBytes(data, 0, len);
	}

	/**
	 * Formats each byte in [start, end) and joins the results
	 * 
	 * @param array
	 *            an array of bytes
	 * @return a String
	 */
	public static String formatBytes(byte[] array, int start, int end) {
		StringBuffer sb = new StringBuffer();
		if (array == null) {
			return sb.toString();
		}
		// start and end must lie within the array; each byte is formatted on its own with the
		// format string and appended in order.
		for (int i = start; i < end; i++) {
			sb.append(String.format("", array[i]));
		}
		return sb.toString();
	}

	public static byte[] digestString(String text) {
		byte[] digests = null;
		try {
			if (text != null) {
				// Text is digested as its UTF-8 bytes, so the result does not depend on the
				// platform's default charset.
				byte[] data = text.getBytes("utf-8");
				digests = digestBytes(data);
			}
		} catch (Throwable t) {
			Logger.getInstance().w(t);
		}
		return digests;
	}

	public static String encryptBase64(String data, String key) {
		String result = null;
		try {
			if (data != null && key != null) {
				byte[] enc = aesEncrypt(key, data);
				// Flag 0 is Base64.DEFAULT, which breaks long output into lines; those newlines
				// are stripped so the result is one line.
				result = Base64.encodeToString(enc, 0);
				if (!TextUtils.isEmpty(result) && result.contains("\n")) {
					result = result.replace("\n", "");
				}
			}
		} catch (Throwable t) {
			Logger.getInstance().w(t);
		}
		return result;
	}

    /**
     * sha1
     * 
     * @param data
     * @return sha1 byte[20]
     * @throws Throwable
     */
    public static byte[] sha1(String data) throws Throwable {
        byte[] result = null;
        // Null or empty text returns null without hashing.
        if (!TextUtils.isEmpty(data)) {
            result = sha1(data.getBytes("utf-8"));
        }
        return result;
    }

    /**
     * sha1
     * 
     * @param data
     * @return sha1 byte[20]
     * @throws Throwable
     */
    public static byte[] sha1(byte[] data) throws Throwable {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        digest.update(data);
        byte[] hexstr = digest.digest();
        return hexstr;
    }

    /**
     * * 使用AES算法加密
     * 
     * @param key
     *            密钥
     * @param data
     *            待加密数据
     * @return 加密后的数据
     * @throws Throwable
     */
    public static byte[] aesEncrypt(String key, String data) throws Throwable {
        byte[] result = null;
        if (key != null && data != null) {// key截取或补齐为16字节
            byte[] rawKey16 = new byte[16];
            byte[] rawKey = key.getBytes("UTF-8");
            // A 3-byte key is followed by 13 zero bytes, and a 20-byte key keeps only its first
            // 16, so the key is always 128 bits.
            System.arraycopy(rawKey, 0, rawKey16, 0, Math.min(rawKey.length, rawKey16.length));
            byte[] input = data.getBytes("UTF-8");
            SecretKeySpec sKeySpec = new SecretKeySpec(rawKey16, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "");
            cipher.init(Cipher.ENCRYPT_MODE, sKeySpec);
            // PKCS7 padding adds 1 to 16 bytes, so 5 input bytes need 16 and 16 need 32; update
            // fills the first len bytes, doFinal writes the rest after them, and the whole buffer
            // is returned.
            byte[] buffer = new byte[cipher.getOutputSize(input.length)];
            int len = cipher.update(input, 0, input.length, buffer, 0);
            cipher.doFinal(buffer, len);
            result = buffer;

        }

        return result;
    }

    public static byte[] aesEncrypt(byte[] key, String data) throws Throwable {
        byte[] result = null;
        if (key != null && data != null) {
            byte[] input = data.getBytes("UTF-8");
            // Unlike the String-key form, the key bytes are used as given, so they must be 16, 24
            // or 32 bytes long or init throws.
            SecretKeySpec sKeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "");
            cipher.init(Cipher.ENCRYPT_MODE, sKeySpec);
            byte[] buffer = new byte[cipher.getOutputSize(input.length)];
            int len = cipher.update(input, 0, input.length, buffer, 0);
            cipher.doFinal(buffer, len);
            result = buffer;

        }

        return result;
    }

    public static byte[] aesDecrypt(byte[] key, byte[] data) throws Throwable {
        byte[] result = null;
        if (key != null && data != null) {
            byte[] rawKey16 = new byte[16];
            // The key is cut or zero-filled to 16 bytes as in the String-key aesEncrypt, so both
            // derive the same key from the same bytes.
            System.arraycopy(key, 0, rawKey16, 0, Math.min(key.length, rawKey16.length));
            SecretKeySpec sKeySpec = new SecretKeySpec(rawKey16, "AES");
            // Without padding, data must be a multiple of 16 bytes, and any padding added at
            // encryption stays at the end of the returned plaintext.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding","");
            cipher.init(Cipher.DECRYPT_MODE, sKeySpec);
            byte[] buffer = new byte[cipher.getOutputSize(data.length)];
            int len = cipher.update(data, 0, data.length, buffer, 0);
            cipher.doFinal(buffer, len);
            result = buffer;
        }
        return result;
    }


}
