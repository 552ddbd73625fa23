/*
 * Decodes one plain-text message payload into a single MessageItem with sub type 17, using the
 * whole "msgContent" string as content. unpackData clears the list first and returns 0 even when a
 * missing required key leaves the list empty.
 */
package unnamed;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.wxlib.util.Base64Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessagePacker implements JsonPacker {
	
	private List<MessageItem> messages = new ArrayList<MessageItem>();
	
	public TextMessagePacker() {
		
	}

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
			long msgId = jo.getLong("uuid");
			// As in the audio packer, a uuid of 0 is swapped for an id from IdGenerator.
			if (msgId == 0) {
				msgId = IdGenerator.nextId();
			}
			int tribeType = jo.optInt("tribeType");
			MessageItem item = new MessageItem();
			item.setSenderId(uid);
			item.setTime(time);
			item.setMsgId(msgId++);
			item.setContent(jo.getString("msgContent"));
			item.setSubType(17);
			item.setTribeType(tribeType);
			
			messages.add(item);
		} catch (JSONException e) {
			Logger.e("WxException", e.getMessage(),e);
		}
		
		return 0;
	}

	public List<MessageItem> getMessages() {
		return messages;
	}
}
