/*
 * Builds a tribe unread-count request. The messages, a list of lists, become a nested JSON array
 * written to both channels, as its text form in the map.
 */
package unnamed;

import com.alibaba.wxlib.util.Base64Util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TribeUnreadParams extends RequestParams {
	private long tribeId;
	private List<List<Object>> msgs;
	
	public void setTribeId(long tribeId){
		this.tribeId = tribeId;
		params.put("tribeid", String.valueOf(this.tribeId));
        try {
            json.put("tribeid", String.valueOf(this.tribeId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
	
	public void setMsgs(List<List<Object>> msgs){
		this.msgs = msgs;
		JSONArray msgsArray = new JSONArray();
		// Null inner lists are skipped, while a null outer list throws NullPointerException. For
		// example, [["Alice", 5], null] becomes [[encoded "alice", 5]].
		for(List<Object> entry : msgs){
			if(entry != null){
				JSONArray jsonEntry = new JSONArray();
				for(Object obj : entry){
					// Only String values are lowercased and encoded; numbers and other objects are
					// added unchanged.
					if(obj instanceof String){
						jsonEntry.put(Base64Util.fetchEcodeLongUserId(((String)obj).toLowerCase()));
					}else{
						jsonEntry.put(obj);
					}
				}
				msgsArray.put(jsonEntry);
			}
		}
		params.put("msgs", msgsArray.toString());
		CrashReporter.d("@tribe", "unread count request -> msgs:" + msgsArray);
        try {
            json.put("msgs", msgsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
	

}
