/*
 * Builds a tribe member request. The tribe id is a decimal string in both channels, and uuid is
 * unchanged in both. uid is raw in the map but lowercased and encoded in JSON.
 */
package unnamed;

import com.alibaba.wxlib.util.Base64Util;

import org.json.JSONException;

public class TribeUserParams extends RequestParams{
	private long tribeId;
	private String uid;
	private String uuid;
	public void setTribeId(long tribeId){
		this.tribeId = tribeId;
		params.put("tribeid", String.valueOf(tribeId));
        try {
            json.put("tribeid", String.valueOf(tribeId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
	public void setUid(String uid){
		this.uid = uid;
		params.put("uid", uid);
        try {
            // A null uid throws NullPointerException here, after the field and map are set.
            json.put("uid", Base64Util.fetchEcodeLongUserId(uid.toLowerCase()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
	public void setUuid(String uuid){
		this.uuid = uuid;
		params.put("uuid", uuid);
        try {
            json.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

}
