/*
 * Parses a JSON reply whose "data" array holds contact objects into a map of profiles keyed by
 * normalized nick, which getContacts then exposes. Each entry takes its key from
 * NickUtils.normalizeNick on "user_nick" and its fields from the inherited fillProfile.
 */
package unnamed;

import com.alibaba.mobileim.channel.contact.IProfileContact;
import com.alibaba.mobileim.channel.itf.JsonPacker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ContactListPacker extends ContactParser implements JsonPacker {
	private static final String TAG = ContactListPacker.class.getSimpleName();
	/**
	 * Kept across unpackData calls; an entry whose normalized nick is already present replaces the
	 * earlier profile.
	 */
	private Map<String, IProfileContact> contacts = new HashMap();

	protected ContactListPacker() {
	}

	public Map<String, IProfileContact> getContacts() {
		return contacts;
	}

	@Override
	public String packData() {
		return null;
	}

	@Override
	public int unpackData(String data) {
		if (data == null) {
			return -1;
		}
		try {
			CrashReporter.i(TAG, "ContactListPacker result:" + data);
			JSONObject root = new JSONObject(data);
			JSONArray objs = root.getJSONArray("data");
			int size = objs.length();
			for (int i = 0; i < size; i++) {
				JSONObject contact = objs.optJSONObject(i);
				try {
					String contactId = NickUtils.normalizeNick(contact.getString("user_nick"));
					ProfileContact profile = new ProfileContact();
					fillProfile(profile, contact);
					contacts.put(contactId, profile);
				} catch (JSONException e) {
					CrashReporter.w(TAG, e);
				}
			}
			// Returns 0 even when every entry was skipped; only a missing root or missing "data"
			// array gives -1.
			return 0;
		} catch (JSONException e) {
			CrashReporter.w(TAG, e);
			CrashReporter.e("WxException", e.getMessage(), e);
		}
		return -1;
	}
}
