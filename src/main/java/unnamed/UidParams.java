/*
 * The single uid goes only to the string map and the uid array only to JSON, so the setter chosen
 * decides the channel.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

public class UidParams extends RequestParams {
	public void setUid(String uid) {
		params.put("uid", uid);
	}
	public void setUids(JSONArray uids){
		try {
			json.put("uids", uids);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
