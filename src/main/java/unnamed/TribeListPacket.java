/*
 * Requests the tribe list and parses the reply. packData sends lastModified and any requested
 * tribe types. unpackData reads the tribes array and a new lastModified, then refills the tribes
 * list with one TribeInfo per entry, taking icon, name, receive flag, optional at-flag, tid and
 * sign.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TribeListPacket extends BasePacket {

	private int[] tribeTypes;

	private int lastModified;

	private ArrayList<TribeInfo> tribes;

	public void setTribeTypes(int[] tribeTypes) {
		this.tribeTypes = tribeTypes;
	}

	public void setLastModified(int lastModified) {
		this.lastModified = lastModified;
	}

	public ArrayList<TribeInfo> getTribes() {
		return tribes;
	}

	@Override
	public String packData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("lastModified", lastModified);
			// A null or empty type array leaves the tribeTypes key out, so the request has only
			// lastModified.
			if (tribeTypes != null && tribeTypes.length > 0) {
				JSONArray jsonArray = new JSONArray();
				for (int type : tribeTypes) {
					jsonArray.put(type);
				}
				jsonObject.put("tribeTypes", jsonArray);
			}
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public int unpackData(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("tribes");
			// lastModified is replaced by the server's value, so a later packData on the same
			// packet sends it back.
			lastModified = jsonObject.getInt("lastModified");
			// The list is reused and cleared rather than replaced, so a reference taken earlier
			// from getTribes sees the new contents.
			if (tribes == null) {
				tribes = new ArrayList<TribeInfo>();
			} else {
				tribes.clear();
			}
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
				TribeInfo tribe = new TribeInfo();
				tribe.setIcon(jsonObject2.getString("icon"));
				tribe.setName(jsonObject2.getString("name"));
				tribe.setRecvFlag(jsonObject2.getInt("recvFlag"));
				//服务器可能不返回atFlag
				if(jsonObject2.has("atFlag")) {
					tribe.setAtFlag(jsonObject2.getInt("atFlag"));
				}
				tribe.setTid(jsonObject2.getLong("tid"));
				tribe.setSign(jsonObject2.getString("sign"));
				tribes.add(tribe);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// On failure the method returns -1. The tribes list may then hold only the entries
			// added before the failing one, since each is added as soon as it is parsed.
			return -1;
		}
		return 0;
	}
}
