/*
 * Both methods hand the string to AccountUtils: getContactName first trims the suffix through
 * getUserId, then shortens the result with getShortUserId.
 */
package unnamed;

/**
 * Contact ids: the user id is the part before the first colon, e.g. "cntaobaobob:shop" gives
 * "cntaobaobob".
 */
public class ContactIds {

	public static String getUserId(String contactId) {
		return AccountUtils.trimSuffix(contactId);
	}

	/** The name shown for a contact id when no nick is known: its short user id. */
	public static String getContactName(String contactId) {
		return AccountUtils.getShortUserId(getUserId(contactId));
	}
}
