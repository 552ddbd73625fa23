/*
 * Parses a shared tribe message into one MessageItem, either a profile card or a generic share,
 * kept in the items list. The outer JSON gives sender, time, id and tribe type. Its
 * msgContent.content is a JSON string whose own "content" holds the payload passed to
 * ProfileCardPacker or SharePacker. packData returns null.
 */
package unnamed;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.message.profilecard.ProfileMessageItem;
import com.alibaba.mobileim.channel.message.share.ShareMsg;
import com.alibaba.wxlib.util.Base64Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeShareMessage implements JsonPacker {
    private List<MessageItem> items = new ArrayList();

    @Override
    public String packData() {
        return null;
    }

    public List<MessageItem> getItems() {
        return this.items;
    }

    @Override
    public int unpackData(String data) {
        // Cleared on every call, so after a parse the list holds at most one item, and none if a
        // required key is missing.
        this.items.clear();
        try {
            JSONObject sharemsgitem = new JSONObject(data);
            String fromid = Base64Util.fetchDecodeLongUserId(sharemsgitem.getString("fromId"));
            int timestamp = sharemsgitem.getInt("msgSendTime");
            long uuid = sharemsgitem.getLong("uuid");
            // A uuid of 0 is replaced with IdGenerator.nextId().
            if (uuid == 0) {
                uuid = IdGenerator.nextId();
            }
            // optInt gives 0 when tribeType is absent; the value is later passed to This.
            int tid = sharemsgitem.optInt("tribeType");
            String content = sharemsgitem.getJSONObject("msgContent").getString("content");
            JSONObject jsonContent = new JSONObject(content);
            String message = jsonContent.getString("content");
            // An inner type of 52 selects the profile-card path; any other value, including a
            // missing type, takes the share path with subtype 55.
            if (jsonContent.optInt("type") == 52) {
                ProfileMessageItem profileMessageItem = new ProfileMessageItem(uuid++);
                profileMessageItem.setTime(timestamp);
                profileMessageItem.This(fromid);
                profileMessageItem.setSubType(52);
                int ret = new ProfileCardPacker(profileMessageItem).unpackData(message);
                // After a clean parse the blob is cleared; otherwise the raw payload bytes are
                // kept on the item.
                if (ret == 0) {
                    profileMessageItem.setBlob(null);
                } else {
                    profileMessageItem.setBlob(message.getBytes());
                }
                profileMessageItem.This(tid);
                this.items.add(profileMessageItem);
            } else {
                ShareMsg msg = new ShareMsg(uuid++);
                msg.setTime(timestamp);
                msg.This(fromid);
                msg.setSubType(55);
                int ret = new SharePacker(msg).unpackData(message);
                if (ret == 0) {
                    msg.setBlob(null);
                } else {
                    msg.setBlob(message.getBytes());
                }
                msg.This(tid);
                this.items.add(msg);
            }
        } catch (JSONException e) {
            Logger.e("WxException", e.getMessage(), e);
        }
        // Returns 0 even after a JSONException, so callers see a failure only as an empty items
        // list.
        return 0;
    }
}
