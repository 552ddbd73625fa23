/*
 * Turns an app-type push JSON into a NotifyPlugin. parse reads the required "BIZ" object and has
 * buildParams copy its keys into a CustomNotifyBiz. It then writes the resulting bizType into the
 * "TMP" object and keeps TMP as a string, and finally maps the CustomNotifyBiz fields onto the
 * plugin. A null input, a parse error before buildParams finishes, or a BIZ without "tmpId" yields
 * null.
 */
package unnamed;

import com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用类型推送，同普通推送的区别在于，须能获取到业务信息BIZ
 */
public class CustomNotifyParser {

    /**
     * Returns null when "tmpId" is absent or any present key has the wrong type; every other key
     * is optional and leaves its field at the default. The JSON keys land in fields whose names
     * differ from them, e.g. "title" goes into host, "summary" into method and "icon" into token,
     * and parse reads them back with the same pairing.
     */
    private static CustomNotifyBiz buildParams(JSONObject BIZ) {
        CustomNotifyBiz params = new CustomNotifyBiz();
        try {
            if (BIZ.has("tmpId")) {
                params.code = BIZ.getInt("tmpId");
                if (BIZ.has("title")) {
                    params.host = BIZ.getString("title");
                }
                if (BIZ.has("summary")) {
                    params.method = BIZ.getString("summary");
                }
                if (BIZ.has("bizType")) {
                    params.contentType = BIZ.getString("bizType");
                }
                if (BIZ.has("icon")) {
                    params.token = BIZ.getString("icon");
                }
                if (BIZ.has("bizMode")) {
                    params.retryCount = BIZ.getInt("bizMode");
                }
                if (BIZ.has("action")) {
                    JSONArray array = BIZ.getJSONArray("action");
                    // The action array is rewrapped as an object string, so [1,2] becomes
                    // {"action":[1,2]}, which later becomes the click parameter.
                    String s = "{\"action\":" + array.toString()+"}";
                    params.sessionId = s;
                }
                if (BIZ.has("expTime")) {
                    params.timeoutMs = BIZ.getInt("expTime");
                }
                if (BIZ.has("itemId")) {
                    params.userAgent = BIZ.getString("itemId");
                }
                if (BIZ.has("body")) {
                    params.body = BIZ.getString("body");
                }
            } else {
                params = null;
            }
        } catch (JSONException e) {
            Logger.e("WxException", e.getMessage(),e);
            params = null;
        }
        return params;
    }

    /**
     * 接收到推送的消息后解析json
     */
    public static NotifyPlugin parse(String json) {
        String TMP_JSON = null;
        CustomNotifyBiz notify = null;
        if (json != null) {

            try {
                JSONObject jo = new JSONObject(json);
                JSONObject BIZ = jo.getJSONObject("BIZ");
                if (BIZ == null) {
                    return null;
                }
                notify = buildParams(BIZ);
                // TMP is read after notify is set, so a missing "TMP" throws here but parse still
                // returns a plugin, only with a null detail url; a TMP that is not an object is
                // skipped the same way.
                Object obj = jo.get("TMP");
                if (obj instanceof JSONObject) {
                    JSONObject TMP = (JSONObject) obj;
                    if (notify != null) {
                        // The detail json carries the bizType taken from BIZ, overriding any
                        // bizType TMP already had.
                        TMP.put("bizType", notify.contentType);
                    }
                    TMP_JSON = TMP.toString();
                }
            } catch (JSONException e) {
                Logger.e("WxException", e.getMessage(),e);
            }
        }
        if (notify != null) {
            NotifyPlugin plugin = new NotifyPlugin();
            plugin.setItemid(notify.userAgent);
            plugin.setExpireTime(notify.timeoutMs);
            plugin.setNotifyType(notify.code);
            plugin.setTitle(notify.host);
            plugin.setImageurl(notify.token);
            plugin.setMsgbody(notify.method);
            plugin.setDetailurl(TMP_JSON);
            plugin.setClickParam(notify.sessionId);
            // Every plugin built here gets click type 16, and bizMode is passed on as the extra
            // flag.
            plugin.setClickType(16);
            plugin.setExtraFlag(notify.retryCount);
            return plugin;
        } else {
            return null;
        }
    }

    /**
     * Adds 4194304 to the argument, e.g. withFlag(5) returns 4194309.
     */
    public static int withFlag(int e) {
        return 4194304 + e;
    }
}
