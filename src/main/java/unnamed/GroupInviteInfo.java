/*
 * Reads a group invitation payload into read-only fields: tid, name, recommender, validate code,
 * manager and ack id, all required. unpackData returns 0 when every key is present, -1 otherwise.
 * Fields read before a missing key keep their new values, so after -1 the object mixes this
 * payload with earlier state.
 */
package unnamed;

import com.alibaba.mobileim.channel.itf.JsonPacker;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupInviteInfo implements JsonPacker {
    private long tid;
    private String recommender;
    private String name;
    private String validateCode;
    private String manager;
    private String ackId;

    public long getTid() {
        return tid;
    }

    public String getName() {
        return name;
    }

    public String getRecommender() {
        return recommender;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public String getManager() {
        return manager;
    }

    @Override
    public String packData() {
        return null;
    }

    public String getAckId() {
        return ackId;
    }

    @Override
    public int unpackData(String data) {
        try {
            JSONObject jo = new JSONObject(data);
            tid = jo.getLong("tid");
            name = jo.getString("name");
            recommender = jo.getString("recommender");
            // The JSON key is all lower case, "validatecode", unlike the field and getter.
            validateCode = jo.getString("validatecode");
            manager =jo.getString("manager");
            ackId = jo.getString("ackId");
            return 0;
        } catch (JSONException e) {
            Logger.e("WxException", e.getMessage(),e);
        }
        return -1;
    }
}
