// Stand-in for the IM SDK type CloudChatSyncUtil (outside code that can't be had): it reads the
// roaming replies of the in-process channel, whose messages are {"msgs":[{"uuid","from","nick",
// "time","type","content"}]}.
package com.alibaba.mobileim.channel.cloud.message;

import android.net.Uri;

import com.alibaba.mobileim.channel.message.IMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudChatSyncUtil {

	private static String[] imageUrlRegexes = new String[3];
	private static ProcotolTypeParser procotolTypeParser;

	/** Maps a roamed item's protocol type (its "protocol" field) to the sub type the tree reads. */
	public interface ProcotolTypeParser {
		int parseProcotolType(int procotolType);
	}

	/** The parser for items that carry a protocol type; items without one keep their "type". */
	public static synchronized void This(ProcotolTypeParser parser) {
		procotolTypeParser = parser;
	}

	/** The three image-url patterns from the kit's config (empty until the config has them). */
	public static synchronized void This(String first, String second, String third) {
		imageUrlRegexes = new String[] { first, second, third };
	}

	/** The url's query parameters; null when the url is null. */
	public static Map<String, String> This(String url) {
		if (url == null)
			return null;
		Uri uri = Uri.parse(url);
		Map<String, String> params = new HashMap<String, String>();
		for (String name : uri.getQueryParameterNames())
			params.put(name, uri.getQueryParameter(name));
		return params;
	}

	/** The messages of a P2P roaming reply. */
	public static List<IMsg> This(JSONObject result, String selfId, String peerId) {
		return parse(result);
	}

	/** The messages of a tribe roaming reply. */
	public static List<IMsg> thing(JSONObject result, String actor, String selfId) {
		return parse(result);
	}

	/** The messages of one uid's entry in a batch reply. */
	public static List<IMsg> I(JSONObject item, String actor, String uid) {
		return parse(item);
	}

	/** The last messages of one entry in a recent-contact reply. */
	public static List<IMsg> darkness(JSONObject item, String actor, String uid) {
		return parse(item);
	}

	private static List<IMsg> parse(JSONObject json) {
		List<IMsg> msgs = new ArrayList<IMsg>();
		JSONArray array = json == null ? null : json.optJSONArray("msgs");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null)
					msgs.add(new CloudMsg(item));
			}
		}
		return msgs;
	}

	private static class CloudMsg implements IMsg {
		private final JSONObject item;

		CloudMsg(JSONObject item) {
			this.item = item;
		}

		public long getMsgId() {
			return item.optLong("uuid");
		}

		public int getSubType() {
			ProcotolTypeParser parser = procotolTypeParser;
			if (parser != null && item.has("protocol"))
				return parser.parseProcotolType(item.optInt("protocol"));
			return item.optInt("type");
		}

		public long getTime() {
			return item.optLong("time");
		}

		public String getAuthorId() {
			return item.optString("from");
		}

		public String getAuthorName() {
			return item.optString("nick", item.optString("from"));
		}

		public String getContent() {
			return item.optString("content");
		}

		public byte[] getBlob() {
			return null;
		}

		public String getFrom() {
			return item.optString("from");
		}

		public int getMsgReadStatus() {
			return item.optInt("readStatus");
		}

		public int getSecurity() {
			return item.optInt("security");
		}

		public String getSecurityTips() {
			return item.optString("securityTips", null);
		}

		public int getAtFlag() {
			return item.optInt("atFlag");
		}

		/** "atMembers": [{"uid": ..., "nick": ...}, ...] */
		public List<HashMap<String, String>> getAtMemberList() {
			JSONArray array = item.optJSONArray("atMembers");
			if (array == null)
				return null;
			List<HashMap<String, String>> members = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject member = array.optJSONObject(i);
				if (member == null)
					continue;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", member.optString("uid"));
				map.put("nick", member.optString("nick"));
				members.add(map);
			}
			return members;
		}

		public int getDirection() {
			return item.optInt("direction");
		}

		public boolean isAtMsgAck() {
			return item.optBoolean("atMsgAck");
		}

		public boolean isAtMsgHasRead() {
			return item.optBoolean("atMsgHasRead");
		}

		public void setAtMsgHasRead(boolean atMsgHasRead) {
			try {
				item.put("atMsgHasRead", atMsgHasRead);
			} catch (JSONException e) {
				// a boolean always fits
			}
		}

		public String getAtMsgAckUid() {
			return item.optString("atMsgAckUid", null);
		}

		public long getAtMsgAckUUid() {
			return item.optLong("atMsgAckUUid");
		}
	}
}
