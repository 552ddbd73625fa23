/*
 * String uids go to the map only and the JSONArray overload to JSON only, so call the one for the
 * channel in use.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

public class UidsListParams extends RequestParams {
	/**
	 * uid的列表，字符串形式
	 */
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
