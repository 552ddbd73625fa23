/*
 * Handles the server reply for per-account custom settings. The constructor fixes which keys to
 * read: the given list, or else the key set saved by the previous reply under the account's lid
 * plus "customSettingsKeySet". parseExtra copies each wanted key found in the reply's "extra"
 * object to three places: preferences (keyed by lid plus key), the ContactGroupLoader alias map,
 * and a map passed to the callback. It then saves the keys it found as the new key set.
 */
package unnamed;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomSettingsCallback extends JsonCallback {

    /**
     * 需要从服务器上获取的自定义key
     */
    List<String> keys;
    /**
     * 此账号
     */
    private LoginAccount account;

    public CustomSettingsCallback(LoginAccount account,List<String> keys, IWxCallback callback) {
        super(callback);
        this.keys = keys;
        this.account = account;
        // With no saved set either, keys stays null, and parseExtra then takes every key the reply
        // returns.
        if (keys == null) {
            Set<String> keys2 = PrefsUtils.getStringSet(IMChannel.getContext(), account.getLid() + "customSettingsKeySet");
            if (keys2 != null) {
                this.keys = new ArrayList<String>(keys2);
            }
        }
    }

    @Override
    public void onResponse(String response) {
        parseExtra(response);
    }

    public void parseExtra(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A reply that fails to parse or lacks "extra" reaches no callback at all, neither
            // success nor error.
            if (jsonObject.has("extra")) {
                JSONObject extra = jsonObject.getJSONObject("extra");
                // 如果没传keys,则取这里返回来的所有key
                if (keys == null) {
                    keys = new ArrayList<String>();
                    Iterator<String> iterator = extra.keys();
                    while (iterator.hasNext()) {
                        keys.add(iterator.next());
                    }
                }
                if (keys != null) {
                    Map<String,String> map = new HashMap<String, String>(keys.size());
                    for (String key : keys) {
                        if (extra.has(key)) {
                            String value = extra.getString(key);
                            // 将设置信息存到SP里
                            PrefsUtils.putString2(IMChannel.getContext(), account.getLid() + key, value);
                            map.put(key, value);
                        }
                    }
                    // 存储需要从服务器获取的key集合
                    Set<String> keys = map.keySet();
                    PrefsUtils.putStringSet(IMChannel.getContext(), account.getLid() + "customSettingsKeySet", keys);
                    ContactGroupLoader.getInstance().getAliasMap().putAll(map);
                    if(callback != null) {
                        callback.onSuccess(map);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
