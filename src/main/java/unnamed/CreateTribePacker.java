/*
 * Builds a tribe-creation request and parses the reply. packData writes tribe type, name, bulletin
 * and the members, converted by the inherited toUidArray, into JSON. If a JSONException occurs, it
 * reports through CrashReporter and returns an empty string. unpackData reads the new tribe's id,
 * name and optional bulletin, and returns -1 when no nonzero tid came back, otherwise 0.
 */
package unnamed;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateTribePacker extends BasePacket {

    private int tribeType;
    private String name;
    private List<String> members;
    private long tribeId;
    private String tribeName;
    private String bulletin;
    private int flag;


    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getTribeName() {
        return tribeName;
    }

    public void setMembers(List<String> members) {
        this.members = members;
    }

    public void setTribeType(int tribeType) {
        this.tribeType = tribeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTribeId() {
        return tribeId;
    }

    public CreateTribePacker() {

    }

    @Override
    public String packData() {
        JSONObject json = new JSONObject();
        try {
            json.put("tribeType", tribeType);
            json.put("name", name);
            json.put("bulletin", bulletin);
            json.put("members", toUidArray(members));
            return json.toString();
        } catch (JSONException e) {
            CrashReporter.e("WxException", e.getMessage(), e);
        }
        // This is reached only after a JSONException, so callers get "" here, not null.
        return "";
    }

    @Override
    public int unpackData(String message) {

        try {
            CrashReporter.i("CreateTribePacker", "CreateTribePacker unpackData =" + message);
            JSONObject json = new JSONObject(message);
            // optLong yields 0 when "tid" is missing or not numeric, and the check below treats
            // that as failure.
            tribeId = json.optLong("tid");
            tribeName = json.optString("tribeName");
            // The bulletin is replaced only when the reply carries the key; otherwise the value
            // from setBulletin stays.
            if (json.has("bulletin")) {
                bulletin = json.optString("bulletin");
            }

            if (tribeId == 0) {
                return -1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }

}
