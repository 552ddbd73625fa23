// Stand-in for the IM SDK type CloudChatSyncUtil (outside code that can't be had): it reads the
// roaming replies of the in-process channel, whose messages are {"msgs":[{"uuid","from","nick",
// "time","type","content"}]}.
package com.alibaba.mobileim.channel.cloud.message;

import android.net.Uri;

import com.alibaba.mobileim.channel.message.IMsg;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudChatSyncUtil {

	private static String[] imageUrlRegexes = new String[3];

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
	}
}
