package unnamed;

/**
 * Contact ids: the user id is the part before the first colon, e.g. "cntaobaobob:shop" gives
 * "cntaobaobob".
 */
public class ContactIds {

	public static String getUserId(String contactId) {
		return AccountUtils.trimSuffix(contactId);
	}
}
