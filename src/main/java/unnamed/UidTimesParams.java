/*
 * Builds a request that pairs user ids with timestamps, plus count and range flag, each written to
 * both channels.
 */
package unnamed;

import com.alibaba.wxlib.util.Base64Util;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class UidTimesParams extends RequestParams {
	/**
	 * 用户id及时间组成的Map
	 */
	public void setUidTimes(Map<String, Long> uidsWithTime) {
		// A null or empty map writes nothing to either channel.
		if (uidsWithTime != null && !uidsWithTime.isEmpty()) {
			try {
				JSONArray uids = new JSONArray();
				for (Iterator<Map.Entry<String, Long>> iterator = uidsWithTime
						.entrySet().iterator(); iterator.hasNext();) {
					JSONArray array = new JSONArray();
					Map.Entry<String, Long> entry = iterator.next();
					// Each entry becomes a pair of the id, normalized by AccountUtils and then
					// encoded, and its time; for example, {"Bob": 100} yields [[encoded normalized
					// "Bob", 100]].
					String uid = Base64Util.fetchEcodeLongUserId(AccountUtils
							.normalizeUserId(entry.getKey()));
					// A null time fails when unboxed. The catch logs it, and since the map is
					// written only after the loop, neither channel gets uids.
					long time = entry.getValue();
					array.put(uid);
					array.put(time);
					uids.put(array);
				}
				params.put("uids", uids.toString());
				json.put("uids", uids);
			} catch (Exception e) {
				CrashReporter.e("WxSdk", e.getMessage(), e);
			}
		}
	}

	/**
	 * 记录数
	 */
	public void setCount(int count) {
		params.put("count", String.valueOf(count));
		try {
			json.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setRangeFlag(int rangeFlag) {
		params.put("rangeflag", String.valueOf(rangeFlag));
		try {
			json.put("rangeflag", rangeFlag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
