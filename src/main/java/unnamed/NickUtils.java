/*
 * Normalizes nicks and derives the nick prefix for sub-accounts.
 */
package unnamed;

/**
 * Nicks as contact ids: trimmed and lower-cased, so "  Bob " and "bob" name one contact.
 */
public class NickUtils {

	public static String normalizeNick(String nick) {
		// A null nick stays null. toLowerCase without a locale uses the device's default locale.
		return nick == null ? null : nick.trim().toLowerCase();
	}

	/**
	 * The prefix a member's nick carries: a sub-account ("main:sub") shows its main account's short
	 * id and a colon, e.g. "cntaobaoshop:anna" gives "shop:"; any other account has none.
	 */
	public static String getNickPrefix(String userId) {
		// Any id without a colon, or a null id, gives "", for example "anna" gives no prefix.
		if (userId == null || userId.indexOf(':') < 0) {
			return "";
		}
		return AccountUtils.getShortUserId(ContactIds.getUserId(userId)) + ":";
	}
}
