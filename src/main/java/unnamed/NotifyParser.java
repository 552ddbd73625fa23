/*
 * Converts a plugin notification into a NotifyPlugin. The outer JSON's "biz" value is itself a
 * JSON string, which parsePayload turns into a NotifyPayload. parse then copies its fields onto
 * the plugin. Any parse error, or a missing or empty "biz", gives null.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyParser {
    /**
     * 将上层插件转化为封装为NotifyPlugin
     */
    public static NotifyPlugin parse(String json) {
        NotifyPayload payload = null;
        try {
            JSONObject object = new JSONObject(json);
            String biz = null;
            if (object.has("biz")) {
                biz = object.getString("biz");
            }
            payload = parsePayload(biz);
        } catch (JSONException e) {
            return null;
        }
        if (payload == null) {
            return null;
        }

        NotifyPlugin plugin = new NotifyPlugin();
        plugin.setData(payload.getData());
        // The payload type is carried as the plugin's extra flag, and the from and to app ids as
        // app id and bind pid.
        plugin.setExtraFlag(payload.getType());
        plugin.setMsgbody(payload.getSummary());

        plugin.setAppId(payload.getFromAppId());
        plugin.setBindPid(payload.getToAppId());
        // The flag is passed as its decimal string, e.g. 3 becomes "3", and a missing flag gives
        // "0".
        plugin.setSyncFlag(payload.getFlag() + "");

        return plugin;
    }

    /**
     * Every key is optional, and absent ones keep NotifyPayload's defaults (null strings, zero
     * numbers); a present key of the wrong type makes the whole result null.
     */
    private static NotifyPayload parsePayload(String biz) {
        if (TextUtils.isEmpty(biz)) {
            return null;
        }

        NotifyPayload payload = new NotifyPayload();

        try {
            JSONObject object = new JSONObject(biz);

            if (object.has("summary")) {
                payload.setSummary(object.getString("summary"));
            }

            if (object.has("type")) {
                payload.setType(object.getInt("type"));
            }

            if (object.has("data")) {
                payload.setData(object.getString("data"));
            }

            if (object.has("fromappid")) {
                payload.setFromAppId(object.getInt("fromappid"));
            }

            if (object.has("toappid")) {
                payload.setToAppId(object.getInt("toappid"));
            }

            if (object.has("flag")) {
                payload.setFlag(object.getInt("flag"));
            }
        } catch (JSONException e) {
            return null;
        }

        return payload;
    }
}
