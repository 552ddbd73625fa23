/*
 * Builds a tribe query request. Time range, page size, source and range flag go to both the map
 * and JSON. Order, autoflag, mode and the string optype go to the map only, and the int optype to
 * JSON only. The tribe id is a decimal string in both.
 */
package unnamed;

import org.json.JSONException;

public class TribeQueryParams extends RequestParams {

	public TribeQueryParams() {
		try {
			json.put("out", "mobile");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setPwd(String pwd) {
		params.put("pwd", pwd);
	}

	public void setTribeId(long uid) {
		params.put("tribeid", String.valueOf(uid));
		try {
			// "" + uid gives the same decimal text as String.valueOf above, so both channels
			// match.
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

	public void setFlag(String order) {
		params.put("order", order);
	}

	public void setFetchType(String autoFlag) {
		params.put("autoflag", autoFlag);
	}
	
	public void setMode(String mode) {
		params.put("mode", mode);
	}
	
	@Deprecated
	public void setOpType(String missflag) {
		params.put("optype", missflag);
	}

	public void setOpType(int optype) {
		try {
			json.put("optype", optype);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setSource(String source) {
		// Uses the key "source" in both channels, where the message and range builders use nextkey
		// and next_key.
		params.put("source", source);
		try {
			json.put("source", source);
		} catch (JSONException e) {
			e.printStackTrace();
		}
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
