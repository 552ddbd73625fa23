/*
 * Builds a message-send request whose target id and message array go only into the JSON body, not
 * the string map.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

public class MessageSendParams extends RequestParams {
	
	public void setToId(String tid) {
		try {
			json.put("toid", tid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setMsgs(JSONArray msgs) {
		try {
			json.put("msgs", msgs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

}
