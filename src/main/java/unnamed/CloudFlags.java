/*
 * resultKey and getResultKey both just call getCodeKey, so true gives "code" and false gives
 * "retcode".
 */
package unnamed;

/**
 * Transport default and result keys of cloud requests: replies over the socket channel (new
 * protocol) carry their result under "code", HTTP replies under "retcode".
 */
public class CloudFlags {

	/**
	 * Mutable and static; it starts true, so the socket transport is the default.
	 */
	public static boolean defaultTcp = true;

	public static String getCodeKey(boolean newProtocol) {
		return newProtocol ? "code" : "retcode";
	}

	public static String resultKey(boolean tcp) {
		return getCodeKey(tcp);
	}

	public static String getResultKey(boolean tcp) {
		return getCodeKey(tcp);
	}
}
