/*
 * Requests the account's tribe list using the last known lastModified and parses the reply into
 * TribeInfo records. The same list object is reused and cleared on each parse, so a reference
 * obtained from getTribes shows the new contents.
 */
package unnamed;

import com.alibaba.mobileim.channel.itf.JsonPacker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TribeListPacker implements JsonPacker {
	
	private int lastModified;
	private ArrayList<TribeInfo> tribes;
	
	public ArrayList<TribeInfo> getTribes() {
		return tribes;
	}

	@Override
	public String packData() {
		JSONObject json = new JSONObject();
		try {
			json.put("lastModified", lastModified);
			return json.toString();
		} catch (JSONException e) {
			Logger.e("WxException", e.getMessage(), e);
		}
		return null;
	}

	@Override
	public int unpackData(String content) {
		int ret = 0;
		try {
			JSONObject json = new JSONObject(content);
			JSONArray array = json.getJSONArray("tribes");
			// Stored before the list is rebuilt, so the next packData sends this reply's value
			// even if a record fails later.
			lastModified = json.getInt("lastModified");
			if (tribes == null) {
				tribes = new ArrayList<TribeInfo>();
			} else {
				tribes.clear();
			}
			int count = array.length();
			for (int i = 0; i < count; i++) {
				JSONObject record = (JSONObject) array.get(i);
				TribeInfo tribe = new TribeInfo();
				// Each record needs icon, name, recvFlag, tid and sign; atFlag, tribeType and role
				// are optional.
				tribe.setIcon(record.getString("icon"));
				tribe.setName(record.getString("name"));
				tribe.setRecvFlag(record.getInt("recvFlag"));
				if(record.has("atFlag")) {
					tribe.setAtFlag(record.getInt("atFlag"));
				}
				tribe.setTid(record.getLong("tid"));
				tribe.setSign(record.getString("sign"));
				if (record.has("tribeType")) {
					tribe.setTribeType(record.getInt("tribeType"));
				}
				if(record.has("role")) {
				    tribe.setRole(record.getString("role"));
				}
				tribes.add(tribe);
			}
		} catch (JSONException e) {
			Logger.e("WxException", e.getMessage(), e);
			ret = -1;
		} 
		return ret;
	}

}
