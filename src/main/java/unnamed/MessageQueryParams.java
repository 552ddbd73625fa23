/*
 * Builds a message-query request by writing each setter's value into both the string map and the
 * JSON body inherited from RequestParams, with numbers as decimal text in the map. The paging key
 * is "nextkey" in the map but "next_key" in JSON, and clearNextKey removes both. setFlag writes
 * the map only.
 */
package unnamed;

import org.json.JSONException;

public class MessageQueryParams extends RequestParams {
	private String uid;
	private String actor;
	@Override
	public void setPwd(String pwd) {
		params.put("pwd", pwd);
		try {
			json.put("pwd", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public void setUid(String tid) {
		uid = tid;
		params.put("uid", tid);
		try {
			json.put("uid", tid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void setActor(String actor) {
		this.actor = actor ;
		params.put("actor", actor);
		try {
			json.put("actor", actor);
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
	
	public void setEndTime(long time) {
		params.put("etime", String.valueOf(time));
		try {
			json.put("etime", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setPageSize(int count) {
		params.put("count", String.valueOf(count));
		try {
			json.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Deprecated
	public void setFlag(String order) {
		params.put("order", order);
	}

	public void setSource(String nextKey) {
		params.put("nextkey", nextKey);
		try {
			json.put("next_key", nextKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//不要传递nextkey参数
	public void clearNextKey(){
		// Both removals are needed because the map and JSON keys differ.
		params.remove("nextkey");
		json.remove("next_key");
	}

	public void setRangeFlag(int rangeFlag) {
		params.put("rangeflag", String.valueOf(rangeFlag));
		try {
			json.put("rangeflag", rangeFlag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
