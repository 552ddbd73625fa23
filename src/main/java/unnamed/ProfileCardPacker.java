/*
 * Extends the profile-card JSON form: packed output is tagged with msgSubType 52, and the raw text
 * is stored on the message before it is parsed.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.message.profilecard.IProfileCardPackerMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileCardPacker extends ProfileCardMsgPacker {
    public ProfileCardPacker(IProfileCardPackerMessage message) {
        super(message);
    }

    @Override
    public String packData() {
        if (this.message == null) {
            return "";
        }
        JSONObject object = null;
        try {
            // Re-parses the parent's output to add one key; an empty parent result makes the
            // JSONObject constructor throw, which yields null.
            object = new JSONObject(super.packData());
            object.put("msgSubType", 52);
            return object.toString();
        } catch (JSONException e) {
            Logger.e("WxException", e.getMessage(), e);
            return (String) null;
        }
    }

    @Override
    public int unpackData(String content) {
        int ret = 0;
        // Empty content returns 1 and leaves the message untouched.
        if (TextUtils.isEmpty(content) && this.message != null) {
            ret = 1;
        } else {
            this.message.setContent(content);
            ret = super.unpackData(content);
        }
        return ret;
    }
}
