/*
 * Subclasses call fillProfile to merge server JSON into an existing ProfileContact; checking has()
 * first lets partial JSON update only its own fields.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Base of the packers that read a contact's profile from the server's JSON.
 */
class ContactParser {

	/**
	 * Copies the fields present in contact into profile; absent fields leave it unchanged.
	 */
	protected void fillProfile(ProfileContact profile, JSONObject contact) {
		if (contact.has("uid"))
			profile.setLid(contact.optString("uid"));
		if (contact.has("nick"))
			profile.setProfileName(contact.optString("nick"));
		if (contact.has("avatar"))
			profile.setAvatarUrl(contact.optString("avatar"));
		if (contact.has("signature"))
			profile.setSelfDesc(contact.optString("signature"));
		// optInt yields 0 for a value that isn't a number, so a present non-numeric gender becomes
		// 0.
		if (contact.has("gender"))
			profile.setGender(contact.optInt("gender"));
		if (contact.has("region"))
			profile.setRegion(contact.optString("region"));
	}
}
