/*
 * Builds the JSON ack for a batch of tribe messages: the tid plus an acklist of sender and message
 * id pairs. Callers set the tid and the message list before packing; unpackData does nothing and
 * returns 0.
 */
package unnamed;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.wxlib.util.Base64Util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TribeAtAckPacker implements JsonPacker {
    public static final String TAG = TribeAtAckPacker.class.getSimpleName();
    private List<IMsg> ackMsgs;
    private long tid;

    public void setTid(long tid) {
        this.tid = tid;
    }

    public void setAckMsgs(List<IMsg> ackMsgs) {
        this.ackMsgs = ackMsgs;
    }

    @Override // com.alibaba.mobileim.channel.itf.JsonPacker
    public String packData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tid", this.tid);
            // A null or empty list writes acklist with a null value, which put treats as removing
            // the key, so the output then carries only tid.
            if (this.ackMsgs != null && this.ackMsgs.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (IMsg msg : this.ackMsgs) {
                    // Null entries are skipped, so acklist can be shorter than the input list.
                    if (msg != null) {
                        JSONObject json = new JSONObject();
                        json.put("sendId", Base64Util.fetchEcodeLongUserId(msg.getAuthorId().toLowerCase()));
                        json.put("uuid", msg.getMsgId());
                        jsonArray.put(json);
                    }
                }
                jsonObject.put("acklist", jsonArray);
            } else {
                jsonObject.put("acklist", (Object) null);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            // Failures are logged at debug level under TAG, and the method returns null.
            Logger.d(TAG, "send tribe at ack:" + e.getMessage());
            return (String) null;
        }
    }

    @Override // com.alibaba.mobileim.channel.itf.JsonPacker
    public int unpackData(String data) {
        return 0;
    }
}
