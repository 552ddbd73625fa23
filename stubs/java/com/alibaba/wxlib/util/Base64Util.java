// Stand-in for the IM SDK type Base64Util (outside code that can't be had).
package com.alibaba.wxlib.util;

import android.util.Base64;

import java.nio.charset.Charset;

/** Long user ids travel Base64-encoded (URL-safe, no padding or wrapping). */
public class Base64Util {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

	public static String fetchEcodeLongUserId(String userId) {
		if (userId == null)
			return null;
		return Base64.encodeToString(userId.getBytes(UTF8), FLAGS);
	}

	public static String fetchEcodeLongUserId(long userId) {
		return fetchEcodeLongUserId(String.valueOf(userId));
	}

	public static String fetchDecodeLongUserId(String encoded) {
		if (encoded == null)
			return null;
		try {
			return new String(Base64.decode(encoded, FLAGS), UTF8);
		} catch (IllegalArgumentException e) {
			return encoded;
		}
	}
}
