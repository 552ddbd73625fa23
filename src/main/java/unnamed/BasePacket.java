/*
 * Base for JSON packets, giving helpers that encode user ids with Base64Util before they are put
 * into a payload.
 */
package unnamed;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.wxlib.util.Base64Util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *数据打包基类
 *
 */
public abstract class BasePacket implements JsonPacker {
	/**
	 * 将idList转换成JSONArray格式
	 */

	public static JSONArray toUidArray(List<String> idList) {
		// A null list fails at once instead of producing an empty array.
		if (idList == null) {
			throw new NullPointerException();
		}
		JSONArray jsonArray = new JSONArray();

		for (String id : idList) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("uid", encodeUserId(id));
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				// An id whose put fails is skipped, so the array can be shorter than the input
				// list.
				e.printStackTrace();
			}
		}
		return jsonArray;
	}

	public static String encodeUserId(String uid) {
		return Base64Util.fetchEcodeLongUserId(uid);
	}

	
}
