/*
 * Builds a tribe request; most setters write both the map and JSON, but uid is encoded differently
 * per channel and pwd reaches the map only. Begin time uses the key "time", and the tribe id is a
 * decimal string in both channels.
 */
package unnamed;

import com.alibaba.wxlib.util.Base64Util;

import org.json.JSONException;

public class TribeParams extends RequestParams {
	
	/**
	 * Runs after the RequestParams constructor, which already put "out" into JSON; any exception
	 * here is swallowed without output.
	 */
	public TribeParams() {
        try {
            json.put("out", "mobile");
        } catch (Exception e) {
        }
    }
	
	@Override
    public void setPwd(String pwd) {
        params.put("pwd", pwd);
    }
	
	public void setBeginTime(long beginTime) {
		params.put("time", String.valueOf(beginTime));
		try {
			json.put("time", beginTime);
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
	
	public void setRangeFlag(int rangeFlag) {
		params.put("rangeflag", String.valueOf(rangeFlag));
		try {
			json.put("rangeflag", rangeFlag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setTribeId(long tribeId) {
		params.put("tribeid", String.valueOf(tribeId));
		try {
			json.put("tribeid", String.valueOf(tribeId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setUid(String uid) {
		params.put("uid", uid);
		try {
			// The map keeps the uid as given, while JSON gets it lowercased and passed through
			// Base64Util.fetchEcodeLongUserId. A null uid throws NullPointerException here, after
			// the map was already written.
			json.put("uid", Base64Util.fetchEcodeLongUserId(uid.toLowerCase()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setUuid(long uuid) {
		params.put("uuid", String.valueOf(uuid));
		try {
			json.put("uuid", uuid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setContextKey(String contextKey) {
		params.put("contextkey", contextKey);
		try {
			json.put("contextkey", contextKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setSequenceId(long sequenceId) {
		params.put("seqid", String.valueOf(sequenceId));
		try {
			json.put("seqid", sequenceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
