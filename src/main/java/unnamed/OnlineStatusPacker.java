/*
 * Turns a semicolon-separated status reply into a map from user name to OnlineContact. unpackData
 * splits the text, and parseEntry pulls an index and a status from each item. The index selects
 * the user from the names list, and getOnlineContacts exposes the map. unpackData reads
 * names.size(), so names must come from the package constructor before it is called.
 */
package unnamed;

import com.alibaba.mobileim.channel.contact.IOnlineContact;
import com.alibaba.mobileim.channel.itf.JsonPacker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineStatusPacker implements JsonPacker {
	private static final String TAG = OnlineStatusPacker.class
			.getSimpleName();
	private Map<String,IOnlineContact> onlineContacts = new HashMap<String,IOnlineContact>();
	private List<String> names;

	public OnlineStatusPacker() {
	}
	
	OnlineStatusPacker(List<String> names) {
		this.names = names;
	}

	public Map<String,IOnlineContact> getOnlineContacts() {
		return onlineContacts;
	}

	@Override
	public String packData() {
		return null;
	}

	@Override
	public int unpackData(String data) {
		if (data != null) {
			final String[] items = data.split(";");
			int size = names.size();
			for (String item : items) {
				int[] parseEntry = parseEntry(item);
				if (parseEntry == null || parseEntry.length != 2) {
					continue;
				}
				// An index past the end of names stops the whole parse with -1, but entries stored
				// before it stay in the map.
				if (parseEntry[0] >= size) {
					return -1;
				}
				OnlineContact ct = new OnlineContact();
				String username = names.get(parseEntry[0]);
				// A reported value of 1 is stored as status 0, anything else as 1
				if (parseEntry[1] == 1) {
					ct.setOnlineStatus(0);
				} else {
					ct.setOnlineStatus(1);
				}
				onlineContacts.put(username, ct);
			}
			return 0;
		}
		return -1;
	}

	// The index runs from position 7 up to ']', the status follows '='
	private int[] parseEntry(String entry) {
		if (entry == null) {
			return null;
		}
		entry = entry.trim();
		int[] rt = new int[2];
		int ei = entry.indexOf(']');
		int ai = entry.indexOf('=');
		// Items without ']' or '=', or with ']' before position 7, are rejected. With ']' at
		// exactly 7 the index text is empty and fails to parse. For an item whose characters from
		// 7 up to ']' read "3" and whose text after '=' reads "1", the result is {3, 1}.
		if (ei == -1 || ai == -1 || ei < 7 || entry.length() <= 7) {
			return null;
		}
		String nss = entry.substring(7, ei);
		try {
			rt[0] = Integer.parseInt(nss);
		} catch (NumberFormatException e) {
			CrashReporter.w(TAG, e);
			return null;
		}

		// The status is everything after the first '=', so any trailing text makes parseInt fail
		// and the item is dropped.
		nss = entry.substring(ai + 1);
		try {
			rt[1] = Integer.parseInt(nss);
		} catch (NumberFormatException e) {
			CrashReporter.w(TAG, e);
			return null;
		}
		return rt;
	}
	
}
