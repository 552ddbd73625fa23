/*
 * Builds the JSON upload arguments every message shares: sender, recipient, sub type, history flag
 * (1 for history, 0 otherwise) and message id. The json object is created once per instance and
 * reused, so repeated calls on one creator overwrite the same keys and return the same object.
 */
package unnamed;

import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.upload.args.ArgCreator;
import com.alibaba.wxlib.util.Base64Util;

import org.json.JSONException;
import org.json.JSONObject;

class BaseArgCreator implements ArgCreator {
	protected JSONObject json = new JSONObject();

	@Override
	public JSONObject createArgs(AccountSession session, String p2pTo, IMsg msg, boolean isHistory) {
		try {
			json.put("from_id", Base64Util.fetchEcodeLongUserId(session.getUserId()));
			json.put("to_id", p2pTo);
			json.put("type", msg.getSubType());
			json.put("msg_type", isHistory ? 1 : 0);
			json.put("msg_id", msg.getMsgId());
		} catch (JSONException e) {
			Logger.e(BaseArgCreator.class.getSimpleName(), e.toString());
		}

		return json;
	}
}
