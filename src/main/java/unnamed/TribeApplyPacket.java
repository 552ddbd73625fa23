/*
 * Builds the JSON body for a tribe application from the tid, manager, recommender and validate
 * code set on it, encoding both user ids through encodeUserId. result has no setter, so it is
 * always sent as 0. unpackData ignores its input and returns 0.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeApplyPacket extends BasePacket {

	private Long tid;
	private String manager;
	private String validateCode;
	private String recommender;
	private int result;

	@Override
	@SuppressWarnings("unused")
	public int unpackData(String arg0) {
		return 0;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public void setRecommender(String recommender) {
		this.recommender = recommender;
	}

	public void setTid(Long tid) {
		this.tid = tid;
	}

	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}

	@Override
	public String packData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("tid", tid);
			jsonObject.put("manager", encodeUserId(manager));
			jsonObject.put("recommender", encodeUserId(recommender));
			jsonObject.put("validatecode", validateCode);
			jsonObject.put("result", result);
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSONException gives null instead of a body, so callers must expect a null packet.
			return null;
		}
	}

}
