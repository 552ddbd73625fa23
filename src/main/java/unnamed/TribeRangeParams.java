/*
 * Builds a tribe range request. Time bounds, tribe id and paging key go to both channels, and
 * order goes to the map only. The paging key is "nextkey" in the map and "next_key" in JSON.
 */
package unnamed;

import org.json.JSONException;

public class TribeRangeParams extends RequestParams {
	private long endTime;
	private String tribeId;
	
	public void setTribeId(long uid) {
		this.tribeId = String.valueOf(uid);
		params.put("tribeid", this.tribeId);
		try {
			json.put("tribeid", "" + uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setBeginTime(long time) {
		params.put("btime", String.valueOf(time));
		try {
			json.put("btime", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setSource(String nextkey) {
		params.put("nextkey", nextkey);
		try {
			json.put("next_key", nextkey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	public void setEndTime(long time) {
		endTime = time;
		params.put("etime", endTime+"");
		try {
			json.put("etime", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the value under "count" in both channels.
	 */
	public void setMessageType(int count) {
		params.put("count", String.valueOf(count));
		try {
			json.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setFlag(int order) {
		// Order is sent as a decimal string, and only in the map.
		params.put("order", String.valueOf(order));
	}

}
