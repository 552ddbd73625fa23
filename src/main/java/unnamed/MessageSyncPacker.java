/*
 * Reads a message sync batch: the required "tid" and "messages" array, plus optional "ackId" and
 * "isOffline", with the messages left as raw JSON for later decoding. Returns -1 on a JSON error,
 * 0 otherwise. Fields set before an error keep their new values, and the rest keep those of the
 * previous call.
 */
package unnamed;

import com.alibaba.mobileim.channel.itf.JsonPacker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSyncPacker implements JsonPacker {
	
	private JSONArray messages;
	
	private long tid;
	
	private String ackId;
	
	private boolean offline;
	
	@Override
	public String packData() {
		return null;
	}

	@Override
	public int unpackData(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			if (jsonObject.has("ackId")) {
				ackId = jsonObject.getString("ackId");
			}
			if (jsonObject.has("isOffline")) {
				// Only the value 1 counts as offline; an absent key leaves the previous value in
				// place.
				offline = jsonObject.getInt("isOffline") == 1;
			}
			tid = jsonObject.getLong("tid");
			messages = jsonObject.getJSONArray("messages");
		} catch (JSONException e) {
			Logger.e("WxException", e.getMessage(),e);
			return -1;
		}
		
		return 0;
	}

	public String getAckId() {
		return ackId;
	}

	public JSONArray getMessages() {
		return messages;
	}

	public long getTid() {
		return tid;
	}
	
	public boolean isOffline() {
		return offline;
	}

}
