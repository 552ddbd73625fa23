/*
 * Decodes a group chat message into MessageItems, one per entry of "msgContent". An entry is
 * either a recall notice (an object with "sendId" and "uuid") or a two-element array of a tag and
 * a value. Tag "P" gives an image or subtype-6 item, "G" a file, "Z" nothing, and any other tag
 * text. All items share sender, time, tribe type and at flag, and ids count up from the uuid.
 * unpackData clears the list and returns 0 even on error, keeping items built before a JSON error.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.util.OriginalImageRelatedBasicProcesser;
import com.alibaba.wxlib.util.Base64Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMessagePacker implements JsonPacker {

    private List<MessageItem> messages = new ArrayList<MessageItem>();

    @Override
    public String packData() {
        return null;
    }

    @Override
    public int unpackData(String data) {
        messages.clear();
        try {
            JSONObject jo = new JSONObject(data);
            String uid = Base64Util.fetchDecodeLongUserId(jo.getString("fromId"));
            int time = jo.getInt("msgSendTime");
            long uuid = jo.getLong("uuid");
            // uuid is kept apart from msgId because a "G" entry takes the original uuid even when
            // msgId was generated or has been advanced.
            long msgId = uuid;
            if (msgId == 0) {
                msgId = IdGenerator.nextId();
            }
            // Defaults to 0; a nonzero at flag also stops text values from being trimmed below.
            int atFlag = 0;
            if (jo.has("atflag")) {
                atFlag = jo.getInt("atflag");
            }
            List<HashMap<String, String>> atMembers = null;
            // Each at member map holds only those of "uid" and "displayName" that are present; the
            // one list is shared by every text item.
            if (jo.has("atmembers")) {
                JSONArray members = jo.getJSONArray("atmembers");
                atMembers = new ArrayList<HashMap<String, String>>(members.length());
                for (int i = 0; i < members.length(); i++) {
                    HashMap<String, String> member = new HashMap<String, String>();
                    JSONObject joMem = members.getJSONObject(i);
                    if (joMem.has("uid")) {
                        member.put("uid", joMem.getString("uid"));
                    }

                    if (joMem.has("displayName")) {
                        member.put("displayName", joMem.getString("displayName"));
                    }
                    atMembers.add(member);
                }
            }
            int tribeType = jo.optInt("tribeType");
            JSONArray contents = new JSONArray();
            // A single object instead of an array is wrapped in a one-element array; if msgContent
            // is neither, getJSONObject throws and the whole payload is dropped.
            try {
                contents = jo.getJSONArray("msgContent");
            } catch (Exception e) {
                //有时候后台返回的是object而不是array
                contents.put(jo.getJSONObject("msgContent"));
            }
            JSONObject securityJO = null;
            if (jo.has("securityInfo")) {
                securityJO = jo.getJSONObject("securityInfo");
            }
            int length = contents.length();
            for (int i = 0; i < length; i++) {
                MessageItem item = new MessageItem();
                item.setSenderId(uid);
                item.setTime(time);
                item.setMsgId(msgId);
                item.setTribeType(tribeType);
                item.setAtFlag(atFlag);
                // A recall entry gets only the shared fields plus sender and uuid text, and msgId
                // is not advanced for it; a non-object entry falls into the empty catch and is
                // tried as an array.
                try {
                    // 撤回消息
                    JSONObject jsonObject = contents.getJSONObject(i);
                    if (jsonObject.has("sendId") && jsonObject.has("uuid")) {
                        item.setSenderUid(Base64Util.fetchDecodeLongUserId(jsonObject.getString("sendId")));
                        item.setUuidText(jsonObject.getString("uuid"));
                        item.setRecalled(true);
                        messages.add(item);
                        continue;
                    }
                } catch (Exception e) {
                }
                // An object entry without "sendId" and "uuid" is turned into its JSON text here,
                // which does not parse as an array, so the JSONException ends the whole unpack.
                JSONArray content = new JSONArray(contents.optString(i));
                // An array whose length is not 2 still adds an item carrying only the shared
                // fields, and msgId advances for it.
                if (content.length() == 2) {
                    String value = null;
                    // An empty value skips the entry without advancing msgId; without an at flag a
                    // whitespace-only value trims to empty and is skipped too, while with one it
                    // is kept.
                    if (item.getAtFlag() == 0) {
                        value = content.optString(1).trim();
                    } else {
                        value = content.optString(1);
                    }
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    // A "P" value starting with "http" becomes subtype 1 with a thumbnail url
                    // derived from it; any other "P" value stays subtype 6 with the raw text as
                    // content.
                    if ("P".equals(content.optString(0))) {
                        item.setSubType(6);
                        item.setContent(value);
                        // 以http开头的内容按图片链接处理
                        if (!TextUtils.isEmpty(value) && value.startsWith("http")) {
                            item.setImagePreviewUrl(OriginalImageRelatedBasicProcesser.reworkImageThumnailUrl(value));
                            item.setSubType(1);
                        }
                    } else if ("G".equals(content.optString(0))) {
                        // A "G" entry discards every item built so far and ends the loop, so the
                        // result is this single file item with the original uuid even if more
                        // entries follow.
                        item.setSubType(8);
                        item.setMsgId(uuid);
                        FileNameUtil.applyName(value, item);
                        messages.clear();
                        messages.add(item);
                        break;
                    } else {
                        if ("Z".equals(content.optString(0))) {
                            continue; // 不展示
                        }
                        // Only text items receive security info and at members; image and file
                        // items never do.
                        if (securityJO != null) {
                            attachSecurity(item, securityJO.toString());
                        }
                        item.setSubType(0);
                        item.setContent(value);
                        item.setAtMembers(atMembers);
                    }
                }
                messages.add(item);
                // Ids grow by one per added non-recall item, e.g. uuid 100 followed by two text
                // entries gives ids 100 and 101.
                msgId++;
            }
        } catch (JSONException e) {
            Logger.e("WxException", e.getMessage(),e);
        }

        return 0;
    }

    /**
     * Reparses the security JSON text. security is set only when that key exists, while tips are
     * set on every successful parse, as an empty list when there are none.
     */
    private void attachSecurity(MessageItem item, String securityJO) {
        if (!TextUtils.isEmpty(securityJO)) {
            try {
                JSONObject securityInfo = new JSONObject(securityJO);
                if (securityInfo != null) {
                    if (securityInfo.has("security")) {
                        item.setSecurity(securityInfo.optInt("security"));
                    }
                    item.setTips(parseTips(securityInfo));
                }
            } catch (JSONException e) {
                Logger.e("WxException", e.getMessage(),e);
            }
        }
    }

    /**
     * Collects the "ntf_msg" strings of the "tips" array in order. It skips entries that are not
     * objects, entries lacking the key, and values for which FileNameUtil.isIgnored returns true.
     */
    private List<String> parseTips(JSONObject jsonObject) {
        List<String> result = new ArrayList<String>();
        if (jsonObject.has("tips")) {
            JSONArray jsonArray = jsonObject.optJSONArray("tips");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.optJSONObject(i);
                if (jo != null && jo.has("ntf_msg")) {
                    String ntf_msg = jo.optString("ntf_msg");
                    if (!FileNameUtil.isIgnored(ntf_msg)) {
                        result.add(ntf_msg);
                    }
                }
            }
        }
        return result;
    }

    public List<MessageItem> getMessages() {
        return messages;
    }

}
