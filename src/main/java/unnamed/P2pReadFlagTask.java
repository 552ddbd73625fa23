/*
 * Sends read marks for a list of one-to-one messages to a receiver and reports whether the server
 * acknowledged any of them. doRequest builds the parameters and sends them only over the cloud
 * channel; onSuccess checks the JSON reply.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2pReadFlagTask extends BaseRequest {
	private List<IMsg> messages;
	private String receiverId;

	public P2pReadFlagTask(AccountSession session, List<IMsg> messages,
			int commandtype, String receiverId, IWxCallback callback) {
		super(session, commandtype, callback);

		this.messages = messages;
		this.receiverId = receiverId;
	}

	@Override
	protected void doRequest(boolean useCloud) {
		MessageSendParams params = new MessageSendParams();
		params.setActor(getActor());
		if (!TextUtils.isEmpty(receiverId)) {
			params.setToId(receiverId);
		} else {
			Logger.e("SyncP2PMessageReadFlagCallback",
					"msgReceiverId is empty");
		}

		if (messages != null) {
			JSONArray msgs = new JSONArray();

			// Each message becomes a two-element array of its id as a string and its time; id 42
			// with time 1000 gives ["42",1000].
			for (IMsg msg : messages) {
				JSONArray json = new JSONArray();
				json.put("" + msg.getMsgId());
				json.put(msg.getTime());
				msgs.put(json);
			}

			params.setMsgs(msgs);
		} else {
			Logger.e("SyncP2PMessageReadFlagCallback", "msgs is empty");
		}

		// There is no HTTP route, so without the cloud channel nothing is sent and only an error
		// is logged.
		if (isUseCloud()) {
			sendParams(params.toMap());
		} else {
			Logger.e("SyncP2PMessageReadFlagCallback",
					"SyncP2PMessageReadFlagCallback no http interface");
		}
	}

	@Override
	protected int getCommandId() {
		return 16385;
	}

	@Override
	public void onSuccess(Object... result) {
		if (result != null && result.length == 1) {
			try { // 把返回的结果转成jsonobject对象
				Logger.d("SyncP2PMessageReadFlagCallback",
						"SyncP2PMessageReadFlagCallback result is "
								+ result[0].toString());
				JSONObject json = new JSONObject(result[0].toString());
				// result.msgs is read before the code is checked, so a reply whose result is not
				// an object takes the JSON error path with code 1.
				JSONArray jsonArray = json.getJSONObject("result").getJSONArray(
						"msgs");
				// Success needs code 0 and a non-empty msgs array. Code 0 with an empty array goes
				// to super.onError with code 0.
				if (json.getInt("code") == 0 && jsonArray.length() > 0) {
					callback.onSuccess(result);
				} else {
					super.onError(json.getInt("code"),
							json.getString("result"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onError(1, "json error");
			}

		}
	}
}
