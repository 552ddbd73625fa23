/*
 * Builds a site-sync request; each setter writes its value to both the string map and JSON, with
 * numbers as decimal strings in the map and as numbers in JSON.
 */
package unnamed;

import org.json.JSONException;

public class SiteParams extends RequestParams {
	/**
	 * 一次拉取消息的数量
	 */
	public void setCount(int count) {
		params.put("count", Integer.toString(count));
		try {
			json.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 需要同步的起始站点号。
	 */
	public void setSite(String site) {
		params.put("site", site);
		try {
			json.put("site", site);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 开始拉取位点的时间戳
	 */
	public void setSince(long time) {
		// The start timestamp is sent under the "btime" key in both channels.
		params.put("btime", String.valueOf(time));
		try {
			json.put("btime", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setIds(String ids) {
		params.put("ids", ids);
		try {
			json.put("ids", ids);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setSyncMode(int syncMode) {
		params.put("syncmode", String.valueOf(syncMode));
		try {
			json.put("syncmode", syncMode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setSyncType(String syncType) {
		params.put("synctype", syncType);
		try {
			json.put("synctype", syncType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
