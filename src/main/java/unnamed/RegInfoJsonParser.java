/*
 * Converts between a JSON object whose values are themselves JSON strings and a
 * Map<String,ClientRegInfo>. parseMap reads each value as a string, parses it with parseRegInfo
 * and keeps only the entries that parse. toJson writes each ClientRegInfo's toString as the value,
 * so parseMap can read that output back only where the string has the fields parseRegInfo
 * requires.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.tcms.client.ClientRegInfo;
import com.alibaba.tcms.parser.JsonParser;
import com.alibaba.tcms.utils.PushLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegInfoJsonParser implements JsonParser {

  private static final String TAG = RegInfoJsonParser.class.getSimpleName();

  private static final RegInfoJsonParser INSTANCE = new RegInfoJsonParser();

  public static RegInfoJsonParser getInstance() {
    return INSTANCE;
  }

  @Override
  public Object unPackData(String str) {
    return parseMap(str);
  }

  @Override
  public String packData(Object object) {
    return toJson((Map<String, ClientRegInfo>) object);
  }

  /**
   * A failure outside a single entry, such as bad outer JSON or an empty object whose names() is
   * null, ends the loop; entries added before it are kept. The result is never null.
   */
  public Map<String, ClientRegInfo> parseMap(String str) {
    Map<String, ClientRegInfo> map = new HashMap<String, ClientRegInfo>();
    try {
      JSONObject json = new JSONObject(str);
      if (json != null) {
        JSONArray keys = json.names();
        for (int i = 0; i < keys.length(); i++) {
          String key = keys.getString(i);
          String value = json.getString(key);
          // Empty values, and values that parseRegInfo rejects, are skipped without logging the
          // key.
          if (!TextUtils.isEmpty(value)) {
            ClientRegInfo info = parseRegInfo(value);
            if (info != null) {
              map.put(key, info);
            }
          }
        }
      }
    } catch (Exception e) {
      PushLog.e(TAG, e);
    }
    return map;
  }

  /**
   * disable, clientPriority and regTime are required; servicePriority and appKey are optional and
   * keep ClientRegInfo's defaults when absent. For example,
   * {"disable":false,"clientPriority":3,"regTime":100} parses with no servicePriority. A missing
   * required field or a wrong type returns null, so parseMap drops that key.
   */
  private ClientRegInfo parseRegInfo(String str) {
    ClientRegInfo info = null;
    try {
      JSONObject json = new JSONObject(str);
      info = new ClientRegInfo();
      boolean disable = json.getBoolean("disable");
      int clientPriority = json.getInt("clientPriority");
      info.clientPriority = clientPriority;
      info.disable = disable;
      if (json.has("servicePriority")) {
        int servicePriority = json.getInt("servicePriority");
        info.servicePriority = servicePriority;
      }
      if (json.has("appKey")) {
        info.appKey = json.getString("appKey");
      }

      long regTime = json.getLong("regTime");
      info.regTime = regTime;
    } catch (Exception e) {
      info = null;
      PushLog.e(TAG, e);
    }
    return info;
  }

  /**
   * Returns null for a null map. A null value in the map throws NullPointerException, which is
   * caught and logged, and the entries put before it are kept.
   */
  public String toJson(Map<String, ClientRegInfo> map) {
    if (map == null) {
      return null;
    }
    JSONObject object = new JSONObject();
    try {
      for (Map.Entry<String, ClientRegInfo> entry : map.entrySet()) {
        object.put(entry.getKey(), entry.getValue().toString());
      }
    } catch (Exception e) {
      PushLog.e(TAG, e);
    }
    return object.toString();
  }

}
