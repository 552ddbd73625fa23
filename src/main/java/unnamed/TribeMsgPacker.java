/*
 * Packs an outgoing tribe message as JSON with the tribe id, message id, time, type, content,
 * extra data and optional @-mention data. Callers fill the fields through the setters and then
 * call packData; nothing is parsed back. The mention list comes either from plain uid strings or
 * from uid/displayName maps, and the string list wins when both are set.
 */
package unnamed;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.wxlib.util.Base64Util;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TribeMsgPacker implements JsonPacker {
    private List<String> atUids;
    private long msgTime;
    private String msgContent;
    private String extData;
    private long tribeId;
    private long uuid;
    private int msgType;
    private List<HashMap<String, String>> atMemberMaps;
    /**
     * Defaults to 0, so atflag is sent as 0 unless setAtType changes it; a negative value leaves
     * the key out.
     */
    private int atFlag = 0;

    public void setTribeId(long mTribeId) {
        this.tribeId = mTribeId;
    }

    public void setMsgId(long uuid) {
        this.uuid = uuid;
    }

    public void setMsgType(int mMsgType) {
        this.msgType = mMsgType;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    @Override // com.alibaba.mobileim.channel.itf.JsonPacker
    public String packData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tid", this.tribeId);
            jsonObject.put("uuid", this.uuid);
            jsonObject.put("msgTime", this.msgTime);
            // The mapping overwrites the msgType field itself, replacing the setter's value: for
            // example, 6 becomes 0, 1 or 4 becomes the image value, and 52 or 55 becomes 9.
            if (this.msgType == 6) {
                this.msgType = 0;
            }
            if (this.msgType == 1 || this.msgType == 4) {
                this.msgType = WXType.WXTribeMsgType.image.getValue();
            }
            if (this.msgType == 55 || this.msgType == 52) {
                this.msgType = 9;
            }
            jsonObject.put("msgType", this.msgType);
            jsonObject.put("msgContent", this.msgContent);
            // put drops a null value, so an unset msgContent or extData leaves its key out.
            jsonObject.put("extData", this.extData);
            if (this.atFlag >= 0) {
                jsonObject.put("atflag", this.atFlag);
            }
            // Mentions are added only when atFlag is exactly 1; other non-negative values send
            // atflag alone.
            if (this.atFlag == 1) {
                JSONArray array = new JSONArray();
                if (this.atUids != null) {
                    // An empty list writes atmembers as null, which put treats as no key, and
                    // returns early.
                    if (this.atUids.size() <= 0) {
                        jsonObject.put("atmembers", (Object) null);
                        return jsonObject.toString();
                    }
                    for (String uid : this.atUids) {
                        JSONObject json = new JSONObject();
                        // Each uid goes through ContactIds.getUserId, is lower-cased and is then
                        // encoded by Base64Util, the same form used for sendId in the tribe ack.
                        json.put("uid", Base64Util.fetchEcodeLongUserId(ContactIds.getUserId(uid).toLowerCase()));
                        array.put(json);
                    }
                    jsonObject.put("atmembers", array);
                    // The built array is logged only when IMChannel.This is true.
                    if (IMChannel.This) {
                        Logger.d("@tribe", "atMembers:" + array.toString());
                    }
                } else if (this.atMemberMaps != null) {
                    if (this.atMemberMaps.size() <= 0) {
                        jsonObject.put("atmembers", (Object) null);
                        return jsonObject.toString();
                    }
                    for(HashMap<String, String> member:this.atMemberMaps){
                        JSONObject json = new JSONObject();
                        json.put("uid", Base64Util.fetchEcodeLongUserId(ContactIds.getUserId(member.get("uid")).toLowerCase()));
                        // displayName is copied as given; a map without it produces no displayName
                        // key.
                        json.put("displayName", member.get("displayName"));
                        array.put(json);
                    }
                    jsonObject.put("atmembers", array);
                    if (IMChannel.This) {
                        Logger.d("@tribe", "atMembers:" + array.toString());
                    }
                }
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            Logger.e("WxException", e.getMessage(), e);
            return (String) null;
        }
    }

    @Override // com.alibaba.mobileim.channel.itf.JsonPacker
    public int unpackData(String data) {
        // Always returns 0 and parses nothing.
        return 0;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setCliData(String extData) {
        this.extData = extData;
    }

    public void setAtType(int atFlag) {
        this.atFlag = atFlag;
    }

    public void setAtMemberList(List<String> uids){
        this.atUids = uids;
    }

    public void setAtMemberMaps(List<HashMap<String, String>> mAtMemberMaps) {
        this.atMemberMaps = mAtMemberMaps;

    }
}
