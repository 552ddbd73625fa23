/*
 * Parses a single-contact JSON reply into a ProfileContact that getProfile then returns.
 * unpackData first fills the background image, user identity and shop name from the optional
 * "ext_sp" object. The inherited fillProfile then copies the common fields from "data". A JSON
 * error returns -1, and getProfile may then hold a partly filled profile.
 */
package unnamed;

import android.text.Html;

import com.alibaba.mobileim.channel.itf.JsonPacker;

import org.json.JSONException;
import org.json.JSONObject;

class ProfilePacker extends ContactParser implements JsonPacker {
	private static final String TAG = ProfilePacker.class.getSimpleName();
	private ProfileContact profile;

	protected ProfilePacker() {
	}

	@Override
	public String packData() {
		return null;
	}

	public ProfileContact getProfile() {
		return profile;
	}

	@Override
	public int unpackData(String data) {
		if (data == null) {
			return -1;
		}
		try {
			CrashReporter.i(TAG, "ContactInfoPacker result:" + data);
			JSONObject root = new JSONObject(data);
			JSONObject contact = root.getJSONObject("data");
			// Requires "user_nick": getString throws when it is absent, so the parse returns -1
			// before a profile is built.
			NickUtils.normalizeNick(contact.getString("user_nick"));
			profile = new ProfileContact();
			if (contact.has("ext_sp")) {
				JSONObject sp = contact.getJSONObject("ext_sp");
				if (sp.has("bg_image")) {
					profile.setBgImg(sp.getString("bg_image"));
				}
				if (sp.has("user_identity")) {
					profile.setUserIdentity(sp.getInt("user_identity"));
				}
				if (sp.has("shop_name")) {
					// Html.fromHtml decodes entities and drops markup, so the shop name is stored
					// as plain text.
					CharSequence name = Html.fromHtml(sp.getString("shop_name"));
					profile.setShopName(name.toString());
				}
			}
			fillProfile(profile, contact);
			return 0;
		} catch (JSONException e) {
			CrashReporter.w(TAG, e);
			CrashReporter.e("WxException", e.getMessage(), e);
		}
		return -1;
	}
}
