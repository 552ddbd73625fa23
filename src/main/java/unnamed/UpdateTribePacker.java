/*
 * Builds a partial tribe update in JSON. "tid" is always sent, while name, bulletin, password and
 * check mode are added only when they hold a usable value, so callers set just the fields they
 * want changed. Returns null on JSONException; replies are ignored.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTribePacker extends BasePacket {
    private long tribeId;
    private int checkMode;
    private String name;
    private String bulletin;
    private String password;

    @Override
    public String packData() {
        JSONObject json = new JSONObject();
        try {
            json.put("tid", tribeId);
            // TextUtils.isEmpty treats null and "" alike, so a name or bulletin cannot be cleared
            // to empty through this request.
            if (!TextUtils.isEmpty(name)) {
                json.put("name", name);
            }
            if (!TextUtils.isEmpty(bulletin)) {
                json.put("bulletin", bulletin);
            }
            // checkMode defaults to 0, so it is sent unless set negative; for example,
            // setCheckMode(-1) leaves "checkmode" out. The key here is lowercase, unlike
            // "checkMode" in the verify request.
            if (checkMode >= 0) {
                json.put("checkmode", checkMode);
            }

            if (!TextUtils.isEmpty(password)) {
                json.put("password", password);
            }

            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }

    @Override
    public int unpackData(String message) {
        return 0;
    }

    public void setTribeId(long tribeId) {
        this.tribeId = tribeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
