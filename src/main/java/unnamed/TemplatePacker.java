/*
 * Parses template message JSON into either a NotifyPlugin, through the static parseNotify, or an
 * ITemplatePackerMsg, through unpackData. Both paths read the header with parseHeader and then
 * apply the same degrade rule. That rule looks up the strategy object under the string form of
 * IMChannel.acknowledge(), falls back to the header's default value, and drops the message when
 * the result is 2. packData only returns the message's own content, or an empty string once the
 * message has been dropped.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin;
import com.alibaba.mobileim.channel.message.template.ITemplatePackerMsg;
import com.alibaba.mobileim.channel.service.IImageMsgPacker;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplatePacker implements JsonPacker {
    /**
     * Set to null by applyDegrade when the message is dropped; unpackData and packData both check
     * for that.
     */
    private ITemplatePackerMsg message;
    private IImageMsgPacker imagePacker;

    /**
     * Returns null when a required template is missing, when the degrade value resolves to 2, or
     * when the strategy fails to parse. Otherwise it returns a NotifyPlugin, which stays empty
     * when source is null or has no usable header.
     */
    public static NotifyPlugin parseNotify(String source, long msgId) {
        String detailurl = null, userdata = null;
        TemplateHeader header = null;
        int pipeType = 0, tmpId = 0;
        if (source != null) {
            try {
                JSONObject resBody = new JSONObject(source);
                JSONObject msgData = null;
                pipeType = resBody.has("pipeType") ? resBody.getInt("pipeType") : 0;
                // msgData is optional; without it only pipeType is read and the returned plugin
                // stays empty.
                msgData = resBody.has("msgData") ? resBody.getJSONObject("msgData") : null;
                if (msgData != null) {
                    JSONObject headObj = msgData.has("header") ? msgData.getJSONObject("header") : null;
                    if (headObj != null) {
                        header = parseHeader(headObj);
                    }

                    // pipe type 6 carries no template
                    if (pipeType != 6) {

                        // For any other pipe type a template object with an id is required, so
                        // pipeType 1 without a template returns null.
                        JSONObject tmpObj = msgData.has("template") ? msgData.getJSONObject("template") : null;
                        if (tmpObj == null) {
                            return null;
                        }
                        if (!tmpObj.has("id")) {
                            return null;
                        }
                        tmpId = tmpObj.getInt("id");
                        // Only a data value that is a JSON object is kept, serialized back to text
                        // as the detail URL; a string or array value leaves it null.
                        Object data = tmpObj.has("data") ? tmpObj.get("data") : null;
                        if (data != null && (data instanceof JSONObject)) {
                            detailurl = ((JSONObject)data).toString();
                        }
                        userdata = (tmpObj == null || !tmpObj.has("userData")) ? null : tmpObj.getString("userData");
                    }
                }
            } catch (JSONException e) {
                // A parse error is logged and parsing stops, but whatever was read before it,
                // including a header, is still used below.
                Logger.e("WxException", e.getMessage(), e);
            }
        }

        NotifyPlugin pluginMsg = new NotifyPlugin();
        boolean parseFromCache = true;
        // Without a header no field is set, and the empty plugin is still returned.
        if (header != null) {
            pluginMsg.setNotifyType(tmpId);
            pluginMsg.setTitle(header.title);
            pluginMsg.setImageurl(header.icon);
            pluginMsg.setMsgbody(header.summary);
            pluginMsg.setItemid(header.groupId);
            pluginMsg.setGroupType(header.groupType);
            pluginMsg.setDegreeText(header.alternative);
            pluginMsg.setExpireTime(header.expireTime);
            pluginMsg.setDetailurl(detailurl);
            pluginMsg.setClickParam(header.action);
            pluginMsg.setData(userdata);
            // The click type is fixed at 16, and the message id is carried as its decimal string.
            pluginMsg.setClickType(16);
            pluginMsg.setPluginType(pipeType);
            pluginMsg.setMsgId(String.valueOf(msgId));
            String strategy = header.strategy;
            int dfDegrade = header.defaultDegrade;
            try {
                // a degrade value of 2 drops the notification
                if (strategy != null) {
                    JSONObject strategyJson = new JSONObject(strategy);
                    // Strategy keys are matched against this string. If it is "7", strategy
                    // {"7":2,"default":0} returns null, while {"default":1} falls back to
                    // defaultDegrade 1 and sets degree type "1".
                    String version = String.valueOf(IMChannel.acknowledge());
                    if (strategyJson != null && strategyJson.has(version)) {
                        int degrade = strategyJson.getInt(version);
                        if (degrade == 2) {
                            return null;
                        } else {
                            pluginMsg.setDegreeType(String.valueOf(degrade));
                        }
                    } else if ((strategyJson != null && !strategyJson.has(version)) || strategyJson == null) {
                        if (dfDegrade == 2) {
                            return null;
                        } else {
                            pluginMsg.setDegreeType(String.valueOf(dfDegrade));
                        }
                    }
                } else {
                    if (dfDegrade == 2) {
                        return null;
                    } else {
                        pluginMsg.setDegreeType(String.valueOf(dfDegrade));
                    }
                }
            } catch (JSONException e) {
                // Strategy text that is not valid JSON, or a matched value that is not an integer,
                // drops the notification.
                return null;
            }
        }

        if (parseFromCache) {
            return pluginMsg;
        } else {
            return null;
        }
    }

    /**
     * Returns a header with defaults for absent keys, or null when any present key other than
     * action has the wrong JSON type, so a bad header counts as no header.
     */
    private static TemplateHeader parseHeader(JSONObject headerJson) {
        TemplateHeader result = null;
        try {
            result = new TemplateHeader();
            result.title = headerJson.has("title") ? headerJson.getString("title") : "";
            result.summary = headerJson.has("summary") ? headerJson.getString("summary") : "";
            result.icon = headerJson.has("icon") ? headerJson.getString("icon") : "";
            result.groupId = headerJson.has("groupid") ? headerJson.getString("groupid") : "";
            result.groupType = headerJson.has("groupType") ? headerJson.getInt("groupType") : 0;
            if(headerJson.has("degrade")) {
                JSONObject degradeObj = headerJson.getJSONObject("degrade");
                result.alternative = degradeObj.has("alternative") ? degradeObj.getString("alternative") : "";
                // getString keeps the strategy object as JSON text for later lookups, while the
                // next lines read the object's default key; a strategy that is not an object makes
                // getJSONObject throw, which nulls the whole header.
                result.strategy = degradeObj.has("strategy") ? degradeObj.getString("strategy") : null;
                if( degradeObj.has("strategy")) {
                    JSONObject contentDegradeObj = degradeObj.getJSONObject("strategy");
                    result.defaultDegrade = contentDegradeObj.has("default") ? contentDegradeObj.getInt("default") : 0;
                }
            }

            result.expireTime = headerJson.has("expiretime") ? headerJson.getInt("expiretime") : 0;
            if( headerJson.has("action")) {
                try {
                    // The action array is wrapped as {"action":[...]} text; an action that is not
                    // an array only clears action and leaves the rest of the header.
                    result.action = headerJson.has("action") ? "{\"action\":" + headerJson.getJSONArray("action").toString() + "}" : null;
                } catch (JSONException e) {
                    result.action = null;
                    Logger.e("WxException", e.getMessage(), e);
                }
            }
        } catch (JSONException e) {
            result = null;
            Logger.e("WxException", e.getMessage(), e);
        }
        return result;
    }

    /**
     * Uses a default ImageSizePacker built from IMChannel.of() when no image packer is supplied.
     */
    public TemplatePacker(ITemplatePackerMsg msg) {
        message = msg;
        if (imagePacker == null) {
            imagePacker = new ImageSizePacker(IMChannel.of());
        }
    }

    public TemplatePacker(ITemplatePackerMsg msg, IImageMsgPacker imagePacker) {
        message = msg;
        this.imagePacker = imagePacker;
    }

    @Override
    public int unpackData(String data) {
        Logger.d("TemplateMsgPacker", data);
        // Returns 0 when a template with an id was applied and the message survived degrading. It
        // returns 1 otherwise, including for empty data, no template, no id or any JSONException.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                TemplateHeader header = null;
                JSONObject headerJson = json.has("header") ? json.getJSONObject("header") : null;
                if (headerJson != null) {
                    header = parseHeader(headerJson);
                }
                JSONObject templateJson = json.has("template") ? json.getJSONObject("template") : null;
                if (templateJson != null) {
                    if (!templateJson.has("id")) {
                        return 1;
                    }
                    int id = templateJson.getInt("id");
                    String layout = null;
                    String detailurl = null;
                    Object data1 = templateJson.has("data") ? templateJson.get("data") : null;
                    // layout comes from the data object, and the whole data object is also stored
                    // as text through setTmp.
                    if (data1 != null && (data1 instanceof JSONObject)) {
                        JSONObject json2 = (JSONObject) data1;
                        layout = json2.has("layout") ? json2.getString("layout") : null;
                        detailurl = json2.toString();
                    }
                    // Template fields are written to the message before the header is checked, so
                    // a template without a header still succeeds.
                    String userdata = (templateJson == null || !templateJson.has("userData")) ? null : templateJson.getString("userData");
                    message.setTmpid(id);
                    message.setTmp(detailurl);
                    message.setData(userdata);
                    message.setLayout(layout);
                    if (header != null) {
                        message.setTitle(header.title);
                        message.setIcon(header.icon);
                        message.setSummary(header.summary);
                        message.setGroupid(header.groupId);
                        message.setGroupType(header.groupType);
                        message.setDegreeText(header.alternative);
                        message.setExpiretime(header.expireTime);
                        message.setAction(header.action);
                        // applyDegrade may null the message field, and the following check turns
                        // that into a failure result.
                        applyDegrade(header.strategy, header.defaultDegrade);
                        if (message == null) {
                            return 1;
                        }
                    }
                    return 0;
                }
            } catch (JSONException e) {
                Logger.e("WxException", e.getMessage(), e);
            }
        }

        return 1;
    }


    /**
     * Follows the same rule as parseNotify, but it signals a drop by nulling message instead of
     * returning. A value that does not drop the message is stored as the degree type string, so
     * degrade 0 becomes "0".
     */
    private void applyDegrade(String strategy, int dfDegrade) {
        try {
            // a degrade value of 2 drops the message
            if (strategy != null) {
                JSONObject strategyJson = new JSONObject(strategy);
                String version = String.valueOf(IMChannel.acknowledge());
                if (strategyJson != null && strategyJson.has(version)) {
                    int degrade = strategyJson.getInt(version);
                    if (degrade == 2) {
                        message = null;
                    } else {
                        message.setDegreeType(String.valueOf(degrade));
                    }
                } else if ((strategyJson != null && !strategyJson.has(version)) || strategyJson == null) {
                    if (dfDegrade == 2) {
                        message = null;
                    } else {
                        message.setDegreeType(String.valueOf(dfDegrade));
                    }
                }
            } else {
                if (dfDegrade == 2) {
                    message = null;
                } else {
                    message.setDegreeType(String.valueOf(dfDegrade));
                }
            }
        } catch (JSONException e) {
            // Strategy text that does not parse drops the message as well.
            message = null;
        }
    }

    @Override
    public String packData() {
        // A message that was dropped packs to an empty string.
        return message == null ? "" : message.getContent();
    }

}
