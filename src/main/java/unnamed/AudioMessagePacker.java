/*
 * Decodes one audio chat message from a JSON payload into a single MessageItem kept in a list, and
 * builds nothing for sending. unpackData clears the list first, so getMessages reflects only the
 * latest call. A payload missing any required key leaves the list empty, yet 0 is still returned.
 */
package unnamed;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.wxlib.util.Base64Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioMessagePacker implements JsonPacker {
	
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
			long msgId = jo.getLong("uuid");
			// When the payload's uuid is 0, an id from IdGenerator is used instead, so the item
			// still gets a nonzero id.
			if (msgId == 0) {
				msgId = IdGenerator.nextId();
			}
			int tribeType = jo.optInt("tribeType");
			JSONObject content = jo.getJSONObject("msgContent");
			MessageItem item = new MessageItem();
			item.setSenderId(uid);
			item.setTime(time);
			item.setMsgId(msgId++);
			item.setContent(content.getString("url"));
			item.setPlayTime(content.getInt("duration"));
			item.setFileSize(content.getInt("fileSize"));
			// The file type is fixed to "amr" and the sub type to 2, whatever the payload says.
			item.setFileType("amr");
			item.setSubType(2);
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
