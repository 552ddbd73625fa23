/*
 * Serializes a member level change as JSON containing the tribe id, the member id encoded by the
 * inherited encodeUserId, and the level. Returns null on JSONException; replies are ignored.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class SetMemberLevelPacker extends BasePacket {
    /**
     * The tribe id is a boxed Long, so it stays null until setTribeId is called.
     */
    private Long tribeId;
    private String member;
    private int level;


    public void setLevel(int level) {
        this.level = level;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public void setTribeId(Long tribeId) {
        this.tribeId = tribeId;
    }

    @Override
    public String packData() {
        JSONObject json = new JSONObject();
        try {
            json.put("tid", tribeId);
            json.put("member", encodeUserId(member));
            json.put("level", level);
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
