/*
 * Requests and parses one tribe's details. packData sends the tid and lastModified of the held
 * TribeInfo. unpackData overwrites that same object, or a new one when none was set, with seven
 * fields from the reply.
 */
package unnamed;

import com.alibaba.mobileim.channel.itf.JsonPacker;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeInfoPacker implements JsonPacker {

	private TribeInfo tribeInfo;

	public TribeInfo getTribeInfo() {
		return tribeInfo;
	}

	public void setTribeInfo(TribeInfo tribeInfo) {
		this.tribeInfo = tribeInfo;
	}

	@Override
	public String packData() {
		JSONObject json = new JSONObject();
		try {
			// tribeInfo must be set before packing.
			json.put("tid", tribeInfo.getTid());
			json.put("lastModified", tribeInfo.getLastModified());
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
			if (tribeInfo == null) {
				tribeInfo = new TribeInfo();
			}
			// Fields are set in order until a key is missing; -1 is then returned, with the
			// earlier fields already overwritten.
			tribeInfo.setTid(json.getLong("tid"));
			tribeInfo.setIcon(json.getString("icon"));
			tribeInfo.setName(json.getString("name"));
			tribeInfo.setBulletin(json.getString("bulletin"));
			tribeInfo.setMemberCount(json.getInt("memberCount"));
			tribeInfo.setLastModified(json.getInt("lastModified"));
			tribeInfo.setCheckMode(json.getInt("checkMode"));
		} catch (JSONException e) {
			Logger.e("WxException", e.getMessage(), e);
			ret = -1;
		}
		return ret;
	}
}
