/*
 * Serializes a member invitation as JSON containing the tribe id, the tribe type and the invitees
 * converted by the inherited toUidArray. packData returns null on JSONException, and unpackData
 * ignores the reply, always returning 0.
 */
package unnamed;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteMembersPacker extends BasePacket {

    private long tribeId;
    private int tribeType;
    private List<String> invitees;

    @Override
    public String packData() {
        JSONObject json = new JSONObject();
        try {
            // The tribe id is 0 unless setTribeId runs before packData.
            json.put("tid", tribeId);
            json.put("tribeType", tribeType);
            json.put("invitees", toUidArray(invitees));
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

    public void setTribeType(int tribeType) {
        this.tribeType = tribeType;
    }

    public void setTribeId(long tribeId) {
        this.tribeId = tribeId;
    }

    public void setInvitees(List<String> invitees) {
        this.invitees = invitees;
    }
}
