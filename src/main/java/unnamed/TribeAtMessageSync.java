/*
 * Requests a tribe's roaming messages for one tribe id and parses them for the inherited
 * RoamingMsgTask flow. The regular path sends a TribeRangeParams range query carrying both the
 * cloud token and the QToken. The fast path sends a TribeQueryParams "unread" query with a default
 * page size, and runs only if needsQStatQuery allows it. Both paths send only over the cloud
 * channel.
 */
package unnamed;

import com.alibaba.mobileim.channel.cloud.message.CloudChatSyncUtil;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;

import java.util.List;

import org.json.JSONObject;

/**
 * 漫游@消息的请求接口
 */
public class TribeAtMessageSync extends RoamingMsgTask {
	private long tribeId;

	public TribeAtMessageSync(AccountSession session, int commandType,
			IWxCallback callback, long time, long offset, int queryMode,
			String lastUserId, boolean isOpenUserTimestamp, long tribeId) {
		super(session, commandType, callback, time, offset, queryMode,
				lastUserId, isOpenUserTimestamp);
		this.tribeId = tribeId;
	}

	@Override
	protected int getCommandId() {
		return 4110;
	}

	/**
	 * Parses with a null second argument and the session's bind id.
	 */
	@Override
	protected List<IMsg> parseMessages(JSONObject result) {
		return CloudChatSyncUtil
				.thing(result, null,
						session.getBindId());
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void fetchFromCloud(boolean useCloud) {
		if (timedOut) {
			return;
		}
		TribeRangeParams params = new TribeRangeParams();
		String actor = getActor();
		long timestamp = session.getServerTime() / 1000;
		params.setActor(actor);
		params.setMessageType(messageType);
		try {
			params.setUniqKey(account.getCloudUniqKey());
			params.setToken(account.getCloudToken(), timestamp, actor);
			params.setQToken(account.getCloudQToken(), timestamp, actor);
		} catch (Exception e) {
			Logger.e("WxException", e.getMessage(), e);
		}
		// The range runs from the inherited startTime to the current server time in seconds, and
		// queryMode is sent as the flag.
		params.setBeginTime(startTime);
		params.setFlag(queryMode);
		params.setEndTime(timestamp);
		params.setTribeId(tribeId);
		params.setOpType("1");
		// source is added only when a previous user id is known.
		if (userId != null) {
			params.setSource(userId);
		}
		Logger.d(TAG, "tribe.dev " + params.toQueryString().toString());
		// 启动消息同步耗时记录点
		timer = new CostTimer("syncTribeAtMessages", isUseCloud());
		timer.start();
		// Nothing is sent unless the cloud channel is in use, although the timer has already
		// started.
		if (isUseCloud()) {
			sendParams(params.toMap());
		}

	}

	@Override
	protected void fetchFastFromCloud(boolean useCloud) {
		if (timedOut) {
			return;
		}
		TribeQueryParams params = new TribeQueryParams();
		String actor = getActor();
		long timestamp = session.getServerTime() / 1000;
		params.setActor(actor);
		params.setEndTime(timestamp);
		params.setPageSize(messageType);
		// A page size of zero or less falls back to 20: 0 becomes 20, while 15 stays 15.
		if (messageType <= 0) {
			params.setPageSize(20);
		} else {
			params.setPageSize(messageType);
		}
		params.setSource("1");
		params.setOpType("unread");
		params.setFlag("1");
		try {
			params.setUniqKey(account.getCloudUniqKey());
			params.setToken(account.getCloudToken(), timestamp, actor);
		} catch (Exception e) {
			Logger.e("WxException", e.getMessage(), e);
		}
		// When needsQStatQuery returns false, the request fails with code 6 before the timer
		// starts, and nothing is sent.
		boolean canRetrieveMsgs = needsQStatQuery();
		if (!canRetrieveMsgs) {
			onError(6, "");
			return;
		}
		params.setBeginTime(startTime);
		params.setRangeFlag(queryMode);
		params.setFetchType("auto");
		params.setMode("1");
		params.setTribeId(tribeId);
		Logger.d(TAG,
				"tribe.dev syncFastAtMessages "
						+ params.toQueryString().toString());
		// 启动消息同步耗时记录点
		timer = new CostTimer("fastSyncTribeAtMessage", isUseCloud());
		timer.start();
		if (isUseCloud()) {
			sendParams(params.toMap());
		}
	}

}
