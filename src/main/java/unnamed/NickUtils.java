package unnamed;

/**
 * Nicks as contact ids: trimmed and lower-cased, so "  Bob " and "bob" name one contact.
 */
public class NickUtils {

	public static String normalizeNick(String nick) {
		return nick == null ? null : nick.trim().toLowerCase();
	}
}
