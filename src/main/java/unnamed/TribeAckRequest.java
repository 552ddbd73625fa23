/*
 * Holds an operation name and an ack id set by the caller and packs them as a two-key JSON object;
 * unpackData parses nothing and returns 0.
 */
package unnamed;

import com.alibaba.mobileim.channel.itf.JsonPacker;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeAckRequest implements JsonPacker {
    private String ackId;
    private String operation;

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setAckId(String ackId) {
        this.ackId = ackId;
    }

    @Override // com.alibaba.mobileim.channel.itf.JsonPacker
    public String packData() {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json's put removes the key when the value is null, so an unset field is simply
            // absent from the output.
            jsonObject.put("operation", this.operation);
            jsonObject.put("ackId", this.ackId);
            return jsonObject.toString();
        } catch (JSONException e) {
            Logger.e("WxException", e.getMessage(), e);
            return (String) null;
        }
    }

    @Override // com.alibaba.mobileim.channel.itf.JsonPacker
    public int unpackData(String data) {
        return 0;
    }
}
