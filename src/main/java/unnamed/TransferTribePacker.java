/*
 * Serializes a tribe ownership transfer as JSON containing the tribe id and the transportee
 * encoded by the inherited encodeUserId. Returns null on JSONException, and unpackData ignores the
 * reply.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferTribePacker extends BasePacket {

    /**
     * These defaults, 0 and null, go into the request unless the setters run first.
     */
    private long tribeId = 0l;
    private String transportee = null;
    
    @Override
    public String packData() {
        JSONObject json = new JSONObject();
        try {
            json.put("tid", tribeId);
            json.put("transportee", encodeUserId(transportee));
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

    public void setTransportee(String transportee) {
        this.transportee = transportee;
    }

}
