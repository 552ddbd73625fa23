/*
 * Serializes a tribe verification request as JSON containing the tribe id, the verification text
 * under "vinfo" and the check mode. Returns null on JSONException; unpackData returns 0 without
 * reading the reply.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeVerifyPacker extends BasePacket {
    private long tribeId;
    /**
     * Starting as the empty string means an unset text is sent as "" rather than omitted.
     */
    private String verifyInfo = "";
    private int checkMode;

    public void setTribeId(long tribeId) {
        this.tribeId = tribeId;
    }

    public void setVerifyInfo(String verifyInfo) {
        this.verifyInfo = verifyInfo;
    }


    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }

    @Override
    public String packData() {
        JSONObject json = new JSONObject();
        try {
            json.put("tid", tribeId);
            json.put("vinfo", verifyInfo);
            json.put("checkMode", checkMode);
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
}
