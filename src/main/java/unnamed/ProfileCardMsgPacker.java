/*
 * Serializes the profile-card fields of an IProfileCardPackerMessage to JSON and reads them back.
 * packData returns "" for a null message or a JSON failure. unpackData requires only "id" and sets
 * absent optional string keys to "", so readers see empty strings instead of stale values. The
 * message field is protected so a subclass can reuse both directions.
 */
package unnamed;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.message.profilecard.IProfileCardPackerMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileCardMsgPacker implements JsonPacker
{
	protected IProfileCardPackerMessage message;

	public ProfileCardMsgPacker(IProfileCardPackerMessage m) {
		this.message = m;
	}

	@Override
	public String packData() {
		String con = "";
		if (message == null) {
			return con;
		}
		JSONObject json;
		try {
			json = new JSONObject();
			json.put("id", message.getProfileCardUserId());
			json.put("icon", message.getProfileCardAvatarUrl());
			json.put("signature", message.getProfileCardSignature());
			json.put("cardType", message.getProfileType());
			json.put("shopId", message.getShopId());
			if (null == message.getProfileCardShowName()) {
				json.put("name", "");
			} else {
				json.put("name", message.getProfileCardShowName());
			}

			// "type" carries getSubType, which is separate from "cardType", which carries
			// getProfileType.
			json.put("type", message.getSubType());
			con = json.toString();
		} catch (JSONException e) {
			Logger.e("WxException", e.getMessage(), e);
		}

		return con;
	}

	@Override 
	public int unpackData(String content) {
		int ret = 0;
		try {
			JSONObject json = new JSONObject(content);
			// This is the only key read without has(), so a payload lacking it ends with -1 before
			// any other field is set.
			message.setProfileCardUserId(json.getString("id"));
			if(json.has("icon")){
				message.setProfileCardAvatarUrl(json.getString("icon"));
			}else{
				message.setProfileCardAvatarUrl("");
			}
			if(json.has("signature")){
				message.setProfileCardSignature(json.getString("signature"));
			}else{
				message.setProfileCardSignature("");
			}
			if(json.has("name")){
				message.setProfileCardShowName(json.getString("name"));
			}else{
				message.setProfileCardShowName("");
			}
			// Unlike the string keys, a missing cardType leaves the previous profile type in place
			// rather than resetting it.
			if (json.has("cardType")) {
				message.setProfileType(json.getInt("cardType"));
			}
			if (json.has("shopId")) {
				message.setShopId(json.getString("shopId"));
			} else {
				message.setShopId("");
			}
		} catch (JSONException e) {
			Logger.e("WxException", e.getMessage(), e);
			ret = -1;
		}
		return ret;
	}
}
