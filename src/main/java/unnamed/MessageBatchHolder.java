/*
 * Extends the parent's unpacking with one extra field, the batch author. The parent parses first,
 * and only on its success is the raw text parsed again here for "fromId".
 */
package unnamed;

import com.alibaba.wxlib.util.Base64Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tribe message batch as the channel delivers it: the MessageSyncPacker fields plus the batch's
 * author. The author is the batch's own "fromId" when it has one, otherwise the first entry's,
 * decoded to a plain user id; null when neither is there.
 */
public class MessageBatchHolder extends MessageSyncPacker {

	private String authorId;

	@Override
	public int unpackData(String data) {
		int ret = super.unpackData(data);
		// A non-zero parent result is returned unchanged, and authorId keeps its previous value.
		if (ret != 0) {
			return ret;
		}
		try {
			JSONObject jsonObject = new JSONObject(data);
			String fromId = jsonObject.optString("fromId", null);
			JSONArray messages = getMessages();
			if (fromId == null && messages != null && messages.length() > 0) {
				fromId = messages.getJSONObject(0).optString("fromId", null);
			}
			// The found id is decoded with Base64Util; with no fromId anywhere, authorId becomes
			// null.
			authorId = fromId == null ? null : Base64Util.fetchDecodeLongUserId(fromId);
		} catch (JSONException e) {
			// A parse failure here is only logged. The method still returns 0, and authorId keeps
			// its previous value if the failure came before the assignment.
			Logger.e("WxException", e.getMessage(), e);
		}
		return 0;
	}

	public String getAuthorId() {
		return authorId;
	}
}
