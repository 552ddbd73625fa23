/*
 * Parses a tribe system notice into one MessageItem whose subtype is fixed by the constructor.
 * unpackData reads sender, time, id and tribe type from the top level, reads an optional user id
 * and names from msgContent, and stores the whole raw JSON as the content. packData returns null.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.wxlib.util.Base64Util;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeSysMessage implements JsonPacker {
    private MessageItem message;

    public TribeSysMessage(int systype) {
        this.message = new MessageItem();
        this.message.setSubType(systype);
    }

    @Override
    public String packData() {
        return null;
    }

    public MessageItem getMessage() {
        return this.message;
    }

    @Override
    public int unpackData(String data) {
        try {
            String authorNick;
            JSONObject sysMessage = new JSONObject(data);
            String authorUserId = Base64Util.fetchDecodeLongUserId(sysMessage.getString("fromId"));
            int time = sysMessage.getInt("msgSendTime");
            long msgId = sysMessage.getLong("uuid");
            // A uuid of 0 is replaced with IdGenerator.nextId().
            if (msgId == 0) {
                msgId = IdGenerator.nextId();
            }
            int tlid = sysMessage.optInt("tribeType");
            JSONObject msgContent = sysMessage.getJSONObject("msgContent");
            if (msgContent.has("userId")) {
                String userId = Base64Util.fetchDecodeLongUserId(msgContent.getString("userId"));
                this.message.darkness(userId);
            }
            if (msgContent.has("userName")) {
                authorNick = msgContent.getString("userName");
                this.message.of(authorNick);
            }
            // When both userName and nick are present, nick is applied second and wins.
            if (msgContent.has("nick")) {
                authorNick = msgContent.getString("nick");
                this.message.of(authorNick);
            }
            // If the message still has no author name, it is looked up from the decoded fromId
            // through ContactIds.
            if (TextUtils.isEmpty(this.message.getAuthorName()) && !TextUtils.isEmpty(authorUserId)) {
                this.message.of(ContactIds.getContactName(authorUserId));
            }
            this.message.This(authorUserId);
            this.message.setTime(time);
            this.message.setMsgId(msgId);
            // The full input text, not just msgContent, becomes the content.
            this.message.setContent(data);
            this.message.This(tlid);
            return 0;
        } catch (JSONException e) {
            Logger.e("WxException", e.getMessage(), e);
            // Returns 0 on failure too, leaving the message with whatever fields were set before
            // the error.
            return 0;
        }
    }
}
