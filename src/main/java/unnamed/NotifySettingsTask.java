/*
 * Handles the settings reply for one logged-in account. onResult passes the text to
 * handleResponse, which stores each requested key found in the reply's "common" object in
 * preferences under the account lid followed by the key. It then builds a CommonSettingsModel,
 * caches it in the ContactGroupLoader group cache under the lid, and hands it to the callback.
 */
package unnamed;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifySettingsTask extends JsonCallback {
	private LoginAccount account;
	private List<String> keys;

	public NotifySettingsTask(LoginAccount account, List<String> keys, IWxCallback callback){
		super(callback);
		this.account = account;
		this.keys = keys;
		// With null keys the five default setting names are used instead, so keys is never null
		// after construction.
		if(this.keys == null){
			this.keys = new ArrayList<String>();
			this.keys.add("receiveWwPcOL");
			this.keys.add("keepOnline");
			this.keys.add("pushWwPcOL");
			this.keys.add("nonPushAtNight");
			this.keys.add("msgRemindNoDisturb");
		}
	}

	@Override
	public void onResult(String data) {
		handleResponse(data);
	}

	public void handleResponse(String response){
		try{
			JSONObject jsonRet = new JSONObject(response);
			JSONObject jsonCommon = jsonRet.optJSONObject("common");
			// A reply without "common" reports code 0 and returns before anything is stored or
			// cached.
			if(jsonCommon == null){
				if(callback != null){
					callback.onError(0, "没查到普通设置项信息!");
				}
				return;
			}

			if(keys != null ){
				for(String key : keys){
					if(jsonCommon.has(key)){
						// msgRemindNoDisturb holds nested JSON text and is stored as a string;
						// every other key is read as an int. A non-numeric value throws, which
						// ends the loop and skips caching and the callback.
						if(!key.equals("msgRemindNoDisturb")){
							int value = jsonCommon.getInt(key);
							// The preference key is lid plus key, e.g. lid "abc" and key
							// "keepOnline" give "abckeepOnline".
							PrefsUtils.setInt(IMChannel.of(), account.getLid()+key, value);
						} else {
							String value = jsonCommon.getString(key);
							PrefsUtils.setString(IMChannel.of(), account.getLid()+ key, value);
						}
					}

				}
				// The model is read from the whole common object, not only from the requested
				// keys.
				CommonSettingsModel commonSettingsModel = buildSettings(jsonCommon);
				ContactGroupLoader.getInstance().getGroupCache().put(account.getLid(), commonSettingsModel);
				if(callback != null){
					callback.onSuccess(commonSettingsModel);
				}
			}



		} catch (JSONException e){
			e.printStackTrace();
		}
	}

	private CommonSettingsModel buildSettings(JSONObject jsonSettings){
		int receiveWwPcOL = 0;
		int keepOnline = 0;
		int pushWwPcOL = 0;
		int nonPushAtNight = 0;
		int type = 0;

		// Defaults for missing fields: 0 for the flags and type, "0000" for start and end.
		String start = "0000";
		String end = "0000";

		try {
			if (jsonSettings.has("receiveWwPcOL")) {
				receiveWwPcOL = jsonSettings.getInt("receiveWwPcOL");
			}
			if (jsonSettings.has("keepOnline")) {
				keepOnline = jsonSettings.getInt("keepOnline");
			}
			if (jsonSettings.has("pushWwPcOL")) {
				pushWwPcOL = jsonSettings.getInt("pushWwPcOL");
			}
			if (jsonSettings.has("nonPushAtNight")) {
				nonPushAtNight = jsonSettings.getInt("nonPushAtNight");
			}
			if (jsonSettings.has("msgRemindNoDisturb")) {
				String stringNoDisturb = jsonSettings.getString("msgRemindNoDisturb");
				// The no-disturb value is itself JSON text, parsed again to read its optional
				// type, start and end.
				JSONObject jsonNoDisturb = new JSONObject(stringNoDisturb);
				if (jsonNoDisturb.has("type")) {
					type = jsonNoDisturb.getInt("type");
				}
				if (jsonNoDisturb.has("start")) {
					start = jsonNoDisturb.getString("start");
				}
				if (jsonNoDisturb.has("end")) {
					end = jsonNoDisturb.getString("end");
				}
			}
		} catch (JSONException e) {
			// On a parse failure the values read so far are kept and the rest stay at their
			// defaults.
			e.printStackTrace();
		}

		CommonSettingsModel commonSettingsModel = new CommonSettingsModel(receiveWwPcOL, keepOnline, pushWwPcOL, nonPushAtNight,
				type, start, end);
		return commonSettingsModel;
	}

}
