/*
 * Applies the full settings reply from the server. It passes the raw text to the callback, stores
 * the fetch time, then writes each section it finds. General and custom switches go into
 * preferences keyed by getLid() plus the setting name. Tribe receive modes and peer receive flags
 * go into content-provider tables, and peer flags are also put into the in-memory contacts cache.
 * Custom keys come from the preference set stored for this account when the parser was built; if
 * no set was stored, the extra section is ignored.
 */
package unnamed;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsParser extends JsonCallback {

	/**
	 * Used in parsePeerSettings to build the user table URI that is updated alongside the contacts
	 * table.
	 */
	final String authority = "com.alibaba.mobileim.gingko.model.provider";;
	final Uri authorityUri = Uri.parse("content://" + authority);
	final String userPath = "user";
	private WxAccount account;
	private List<String> commonKeys;
	private List<String> customKeys;
	
	public SettingsParser(WxAccount wxAccount, IWxCallback callback) {
		super(callback);
		this.account = wxAccount;
		if(commonKeys == null) {
			commonKeys = new ArrayList<String>();
			commonKeys.add("receiveWwPcOL");
			commonKeys.add("keepOnline");
			commonKeys.add("pushWwPcOL");
			commonKeys.add("nonPushAtNight");
			commonKeys.add("msgRemindNoDisturb");
		}
		if(customKeys == null) {
			// Read once at construction, so keys stored later are seen only by a new parser.
			Set<String> keys = PrefsUtils.getStringSet(IMChannel.of(), wxAccount.getLid()+"customSettingsKeySet");
			if(keys != null)
				customKeys = new ArrayList<String>(keys);
		}
	}
	
	@Override
	public void onSuccess(String response) {
		handleResponse(response);
	}
	
	public void handleResponse(String response) {
		parseSettings(response);
	}

	private void parseSettings(String response) {
		// An empty reply does nothing: no callback, no timestamp and no parsing.
		if (!TextUtils.isEmpty(response)) {
			// The callback receives the raw reply before any parsing, so it reports success even
			// if the body cannot be parsed.
			if (callback != null)
				callback.onSuccess(response);

			// 获取执行完了，需要记录获取的时间
			PrefsUtils.putLong(IMChannel.of(), account.getLid()
					+ "lastGetAllSettingsTime",
					account.getServerTime());

			try {
				// Every section is optional. A malformed section at this level aborts the sections
				// after it, in the order set, tribe, peer, extra. Errors inside a section are
				// caught within its own parser.
				JSONObject root = new JSONObject(response);
				if(root.has("set")) {
					JSONObject jsonObject = root.getJSONObject("set");
					parseCommonSettings(jsonObject);
				}
				if(root.has("tribe")) {
					JSONArray jsonTribes = root.getJSONArray("tribe");
					parseTribeSettings(jsonTribes);
				}
				
				if(root.has("peer")){
					JSONArray jsonPeers = root.getJSONArray("peer");
					parsePeerSettings(jsonPeers);
				}
				if(root.has("extra")){
					JSONObject jsonObject = root.getJSONObject("extra");
					parseCustomSettings(jsonObject);
				}
			} catch (JSONException e) {
				Logger.d("GetSettings", "parseSettings error!!!");
			}
		}
	}

	private void parseTribeSettings(JSONArray jsonTribes) {
		try {
			if (jsonTribes.length() > 0) {
				// Entry i holds the values for tribe i and lines up with tids entry i, which the
				// batch update relies on.
				ContentValues[] values = new ContentValues[jsonTribes.length()];// 群设置包含两项，一项是群消息接收方式，另一项是AT我的也不接收
				List<String[]> tids = new ArrayList<String[]>(
						jsonTribes.length());
				for (int i = 0; i < jsonTribes.length(); i++) {
					JSONObject jsonTribe = jsonTribes.getJSONObject(i);
					String[] whereArgs = null;
					if (jsonTribe.has("tid")) {
						whereArgs = new String[1];
						long tid = jsonTribe.getLong("tid");
						whereArgs[0] = String.valueOf(tid);
					}

					int receiveFlag = 0, atFlag = 0;
					if (jsonTribe.has("flag")) {
						receiveFlag = jsonTribe
								.getInt("flag");
					}
					
					if(jsonTribe.has("atFlag")){
						atFlag = jsonTribe.getInt("atFlag");
					}
					
					// A non-zero receive mode forces the at flag on, and recType puts the at flag
					// above the low 8 bits. For example, flag 2 gives 256 | 2 = 258, flag 0 with
					// atFlag 1 gives 256, and both zero give 0.
					if(receiveFlag != 0){
						//如果接收消息，则at我也需要接收
						atFlag = 1;
					}
					
					int recType = (atFlag << 8) | receiveFlag;

					ContentValues value = new ContentValues();

					value.put("recType", recType);
					values[i] = value;
					tids.add(whereArgs);
				}
				DataBaseUtils.update(
						IMChannel.of(),
						TribesConstract.prn.This,
						account.getLid(), "tribeid=?", tids,
						values);
			}
		} catch (JSONException e) {
			Logger.d("GetSettings", "parseTribeSettings error!!!");
		}
	}

	private void parsePeerSettings(JSONArray jsonPeers) {
		try {
			if (jsonPeers.length() > 0) {
				ContentValues[] values = new ContentValues[jsonPeers.length()];
				List<String[]> userids = new ArrayList<String[]>(
						jsonPeers.length());
				for (int i = 0; i < jsonPeers.length(); i++) {
					JSONObject jsonPeer = jsonPeers.getJSONObject(i);

                    String nick = null;
                    int receiveFlag = 0;
					// Peers without a nick are skipped.
					if (jsonPeer.has("nick")) 
                        nick = jsonPeer.getString("nick");
					else
						continue;

                    if (jsonPeer.has("flag")) {
                        receiveFlag = jsonPeer.getInt("flag");
                    }

                    ContentValues value = new ContentValues();
                    value.put("receiveFlag", receiveFlag);
                    // Skipped peers leave no gap, because values is indexed by the number of peers
                    // kept so far and copyOf trims the unused tail. With three peers where the
                    // second has no nick, two entries remain.
                    values[userids.size()] = value;
                    userids.add(new String[]{nick});
                    account.getContactManager().getContactsCache().getMsgRecFlags().put(jsonPeer.getString("nick"), receiveFlag);
				}
				values = Arrays.copyOf(values, userids.size());
				// The user table is updated only when acknowledge() returns 2; the contacts table
				// is updated every time.
				if (IMChannel.acknowledge() == 2)
					DataBaseUtils.update(
							IMChannel.of(),
							Uri.withAppendedPath(authorityUri,userPath),
							account.getLid(), "userId=?", userids, values);
				DataBaseUtils.update(IMChannel.of(),
						ContactsConstract.com3.This, account.getLid(),
						"userId=?", userids, values);
			}
		} catch (JSONException e) {
			Logger.d("GetSettings", "parsePeerSetting error!!!");
		}
	}

	private void parseCommonSettings(JSONObject jsonObject) {
		try {
			if (commonKeys != null) {
				// getString throws for a missing key, which ends the loop, so keys after the first
				// missing one are not stored.
				for (String key : commonKeys) {
					String value = jsonObject.getString(key);
					PrefsUtils.putString(IMChannel.of(),
							account.getLid() + key, value);
				}
			}
		} catch (JSONException e) {
			Logger.d("GetSettings", "parseCommonSettings error!!!");
		}
	}

	private void parseCustomSettings(JSONObject jsonObject) {
		try {
			if (customKeys != null) {
				// Follows the same rule as the common keys: the first missing key stops the rest
				// from being stored.
				for (String key : customKeys) {
					String value = jsonObject.getString(key);
					PrefsUtils.putString(IMChannel.of(),
							account.getLid() + key, value);
				}
			}
		} catch (JSONException e) {
			Logger.d("GetSettings", "parseCustomSettings error!!!");
		}
	}

}
