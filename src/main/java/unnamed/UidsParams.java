package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * String uids are written to the map only, and the JSONArray overload to JSON only.
 */
public class UidsParams extends RequestParams {
	public void setUids(String uids) {
		params.put("uids", uids);
	}
	public void setUids(JSONArray uids){
		try {
			json.put("uids", uids);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
