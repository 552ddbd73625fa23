/*
 * Wraps a single tribe id as the JSON request {"tid": id}, yielding null if serialization throws.
 * Any reply is ignored and answered with 0.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeIdRequestPacker extends BasePacket {

	private long tribeId;

	@Override
	public String packData() {
		JSONObject json = new JSONObject();
		try {
			json.put("tid", tribeId);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public int unpackData(String message) {
		return 0;
	}

	public void setTribeId(long tribeId){
		this.tribeId = tribeId;
	}
}
