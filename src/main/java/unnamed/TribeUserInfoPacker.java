/*
 * Builds the request JSON with "tid", "uid" and "nick" for a tribe member, from values set through
 * the setters beforehand; decoding does nothing and reports 0.
 */
package unnamed;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.wxlib.util.Base64Util;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeUserInfoPacker implements JsonPacker {
	
	private long tid;
	
	private String nick;
	
	private String userId;
	
	public void setTribeId(long tid) {
		this.tid = tid;
	}
	
	public void setNick(String nick) {
		this.nick = nick;
	}
	
	public void setLongUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String packData() {
		JSONObject object = new JSONObject();
		String result = null;
		try {
			object.put("tid", tid);
			// setLongUserId must have been given a non-null id, since it is lower-cased and then
			// Base64-encoded here; a JSON error returns null instead of a string, and a null nick
			// is left out, as org.json drops keys put with null.
			object.put("uid", Base64Util.fetchEcodeLongUserId(userId.toLowerCase()));
			object.put("nick", nick);
			result = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	@Override
	public int unpackData(String data) {
		return 0;
	}

}
