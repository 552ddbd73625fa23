/*
 * Plugs into RoamingMsgTask. The base class decides when to call fetchFromCloud or
 * fetchFastFromCloud, and both build the same tribe query, differing only in opType 1 for the fast
 * one. parseMessages turns the reply JSON into messages. The query's window, page size and
 * continuation key come from fields the base class keeps.
 */
package unnamed;

import com.alibaba.mobileim.channel.cloud.message.CloudChatSyncUtil;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;

import java.util.List;

import org.json.JSONObject;

/**
 * Roaming query of one tribe's messages between endTime and startTime (seconds). The callback
 * gets the messages and the next key. Only the cloud channel sends.
 */
public class TribeMessageSyncRequest extends RoamingMsgTask {
	private long tribeId;

	public TribeMessageSyncRequest(AccountSession session, int commandType,
			IWxCallback callback, long tribeId, long time, long endTime,
			int count, String lastUserId, boolean isOpenUserTimestamp) {
		super(session, commandType, callback, time, endTime, count,
				lastUserId, isOpenUserTimestamp);
		this.tribeId = tribeId;
	}

	@Override
	protected int getCommandId() {
		return 4099;
	}

	@Override
	protected List<IMsg> parseMessages(JSONObject result) {
		return CloudChatSyncUtil.thing(result, null, session.getBindId());
	}

	@Override
	protected void fetchFromCloud(boolean useCloud) {
		// Whether the query goes out is decided later by isUseCloud, not by the argument.
		fetchMessages(false);
	}

	@Override
	protected void fetchFastFromCloud(boolean useCloud) {
		fetchMessages(true);
	}

	/**
	 * messageType is the page size; zero or less becomes 20. The window runs from qStatTime to
	 * startTime, and userId, when set, is the key of the page to continue from.
	 */
	private void fetchMessages(boolean isFastMsg) {
		// A task that has already timed out sends nothing and reports nothing more.
		if (timedOut) {
			return;
		}
		TribeQueryParams params = new TribeQueryParams();
		String actor = getActor();
		// Server time is cut to whole seconds for the token, e.g. 12345 becomes 12.
		long timestamp = session.getServerTime() / 1000;
		params.setActor(actor);
		try {
			params.setUniqKey(account.getCloudUniqKey());
			// A failure to get the unique key or the token is only logged; the query is still
			// built and sent.
			params.setToken(account.getCloudToken(), timestamp, actor);
		} catch (Exception e) {
			Logger.e("WxException", e.getMessage(), e);
		}
		params.setTribeId(tribeId);
		params.setBeginTime(qStatTime);
		params.setEndTime(startTime);
		params.setPageSize(messageType > 0 ? messageType : 20);
		if (userId != null) {
			params.setSource(userId);
		}
		if (isFastMsg) {
			params.setOpType(1);
		}
		// A new timer is made on every fetch and started just before the send, so it measures this
		// attempt only.
		timer = new CostTimer("syncTribeMessages", isUseCloud());
		timer.start();
		if (isUseCloud()) {
			sendParams(params.toMap());
		} else {
			Logger.e(TAG, "TribeMessageSyncRequest no http interface");
			// Code 6 ends a request that has no cloud channel, since there is no other way to send
			// it.
			onError(6, "");
		}
	}
}
