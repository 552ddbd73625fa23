/*
 * Converts between a flat JSON object with integer values and a Map<String,Integer>. It is a
 * JsonParser singleton whose unPackData and packData delegate to parseMap and toJson.
 */
package unnamed;

import com.alibaba.tcms.parser.JsonParser;
import com.alibaba.tcms.utils.PushLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntMapJsonParser implements JsonParser {

  public static final String TAG = IntMapJsonParser.class.getSimpleName();

  public static final IntMapJsonParser INSTANCE = new IntMapJsonParser();

  public static IntMapJsonParser getInstance() {
    return INSTANCE;
  }

  @Override
  public Object unPackData(String str) {
    return parseMap(str);
  }

  @Override
  public String packData(Object object) {
    // An unchecked cast: an argument that is not a map throws ClassCastException here.
    return toJson((Map<String, Integer>) object);
  }

  /**
   * Any parse failure is logged, and the entries read so far are returned, so malformed text gives
   * an empty or partial map, never null. An empty object makes names() return null, which also
   * lands in the catch and returns an empty map.
   */
  public Map<String, Integer> parseMap(String str) {
    Map<String, Integer> map = new HashMap<String, Integer>();
    try {
      JSONObject json = new JSONObject(str);

      JSONArray keys = json.names();
      for (int i = 0; i < keys.length(); i++) {
        String key = keys.getString(i);
        int value = json.getInt(key);
        map.put(key, value);
      }
    } catch (Exception e) {
      PushLog.e(TAG, e);
    }

    return map;
  }

  /**
   * A null map gives "{}". A failure part-way through returns the object with the entries put so
   * far.
   */
  public String toJson(Map<String, Integer> map) {
    JSONObject json = new JSONObject();
    if (map == null) {
      return json.toString();
    }

    try {
      Iterator<Map.Entry<String, Integer>> iterator = map.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<String, Integer> entry = iterator.next();
        String key = "" + entry.getKey();
        json.put(key, entry.getValue());
      }
    } catch (Exception e) {
      PushLog.e(TAG, e);
    }
    return json.toString();
  }

}
