/*
 * Static helpers for file names, digests and request signing. md5 is the base of toCacheKey,
 * toKeyString, signParams and the cache names built by FileDownloader. These therefore depend on
 * its exact output: lower-case hex of the UTF-8 bytes.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.wxlib.util.SysUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;

/**
 * File names, digests and request signing for the kit's transfers.
 */
public class FileNameUtil {

	/**
	 * Lookup table from a 4-bit value to its lower-case hex digit.
	 */
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** Lower-case hex MD5 of the UTF-8 bytes, or "" for null. */
	public static String md5(String text) {
		if (text == null)
			return "";
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			// Each byte gives two characters, high nibble first. The & 0xf drops sign extension,
			// so byte -1 (0xff) maps to "ff".
			for (byte b : digest)
				sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on every Java platform, so these catches only turn the
			// checked exceptions into unchecked ones.
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether a file name or url (its query left out) names a gif, e.g. "a/b.GIF?x=1". */
	public static boolean isGif(String name) {
		if (name == null)
			return false;
		int q = name.indexOf('?');
		// The suffix test is case-insensitive and ignores the query, so "a.gif.png" is false and
		// "b.GIF?x=1" is true.
		return (q < 0 ? name : name.substring(0, q)).toLowerCase().endsWith(".gif");
	}

	/** The caller's source position, e.g. "AccountSession.java:178". */
	public static String getFileName() {
		// stack[0] is this method itself, and stack[1] is its caller.
		StackTraceElement[] stack = new Throwable().getStackTrace();
		if (stack.length < 2)
			return "";
		return stack[1].getFileName() + ":" + stack[1].getLineNumber();
	}

	/** The last path segment of a url or path, without its query: "http://h/a/b.jpg?x=1" gives "b.jpg". */
	public static String getFileName(String url) {
		if (url == null)
			return "";
		int query = url.indexOf('?');
		if (query >= 0)
			url = url.substring(0, query);
		// Without a slash, lastIndexOf gives -1 and the whole string is returned. A trailing slash
		// gives "".
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** The file name of a local path without its extension: "/sd/a/b.jpg" gives "b". */
	public static String getFileNameFromPath(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps names that start with a dot whole, e.g. ".nomedia". Only the last
		// extension goes, so "b.tar.gz" gives "b.tar".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** The AES key string derived from a cloud token. */
	public static String toKeyString(String token) {
		return md5(token);
	}

	/** CRC32 of the file's bytes as a decimal string, or "" when it can't be read. */
	public static String fileCrc(File file) {
		CRC32 crc = new CRC32();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int n;
			// Reads in 8 KB blocks until read returns -1, feeding each block into the checksum.
			while ((n = in.read(buf)) > 0)
				crc.update(buf, 0, n);
			return String.valueOf(crc.getValue());
		} catch (IOException e) {
			// A missing or unreadable file gives "" rather than an exception.
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/** Trims the url and gives a bare host path an http scheme. */
	public static String normalizeUrl(String url) {
		if (url == null)
			return null;
		url = url.trim();
		if (url.length() > 0 && !url.contains("://"))
			url = "http://" + url;
		return url;
	}

	/**
	 * Adds "sign": the MD5 of the parameters in key order followed by the account's cloud token.
	 */
	public static Map<String, String> signParams(AccountSession account, Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// The TreeMap sorts keys, so the signature does not depend on the map's order. Example:
		// {b=2, a=1} becomes "a=1&b=2&" followed by the token.
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet())
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		sb.append(account.getEgoAccount().getCloudToken());
		// The given map is changed in place and also returned.
		params.put("sign", md5(sb.toString()));
		return params;
	}

	/** The name of the process this code runs in. */
	public static String getCurrentProcessName(Context context) {
		return SysUtil.getCurProcessName(context);
	}

	/** True in the app's main process (named after its package). */
	public static boolean isMainProcess(Context context) {
		// A null context gives false instead of throwing.
		return context != null && context.getPackageName().equals(getCurrentProcessName(context));
	}

	/** The memory cache key of a picture url: the url's MD5. */
	public static String toCacheKey(String url) {
		return md5(url);
	}

	/** Whether a security note is left out of a message's tips: an empty one is. */
	public static boolean isIgnored(String tip) {
		return TextUtils.isEmpty(tip);
	}

	/** Keeps the text of a tribe message's location entry as the item's content. */
	public static void applyName(String value, MessageItem item) {
		// Overwrites whatever content the item had.
		item.setContent(value);
	}
}
