/*
 * Serializes just a tribe id into JSON under "tid". packData returns null on JSONException, and
 * unpackData ignores the reply, always returning 0.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeIdPacker extends BasePacket {
    private long tribeId;

    @Override
    public String packData() {
        JSONObject json = new JSONObject();
        try {
            json.put("tid", tribeId);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int unpackData(String message) {
        return 0;
    }

    public void setTribeId(long tribeId) {
        this.tribeId = tribeId;
    }

}
