/*
 * Requests the roaming history of a one-to-one chat with a single peer and parses it for the
 * inherited RoamingMsgTask flow. The regular and fast entry points each start a CostTimer and then
 * share fetchMessages. The only difference between them is that the fast call sets opType 1.
 */
package unnamed;

import com.alibaba.mobileim.channel.cloud.message.CloudChatSyncUtil;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.wxlib.util.Base64Util;

import java.util.List;

import org.json.JSONObject;

/**
 * 单聊消息同步请求类
 */
public class P2pMessageSync extends RoamingMsgTask {
	private String peerUserId;

	public P2pMessageSync(AccountSession session, int commandType,
			IWxCallback callback, String peerUserId, long time, long offset,
			int queryMode, String lastUserId, boolean isOpenUserTimestamp) {
		super(session, commandType, callback, time, offset, queryMode,
				lastUserId, isOpenUserTimestamp);
		this.peerUserId = peerUserId;
	}

	@Override
	protected int getCommandId() {
		return 4098;
	}

	/**
	 * Parses with the session's bind id as the local user and the raw peerUserId, not the encoded
	 * form sent to the server.
	 */
	@Override
	protected List<IMsg> parseMessages(JSONObject result) {
		return CloudChatSyncUtil.This(result,
				session.getBindId(), peerUserId);
	}

	@Override
	protected void fetchFromCloud(boolean useCloud) {
		// 启动消息同步耗时记录点
		timer = new CostTimer("syncP2pMessages", isUseCloud());
		timer.start();
		fetchMessages(useCloud, false);
	}

	@Override
	protected void fetchFastFromCloud(boolean useCloud) {
		// 启动消息同步耗时记录点
		timer = new CostTimer("syncFastP2pMessages", isUseCloud());
		timer.start();
		fetchMessages(useCloud, true);

	}

	private void fetchMessages(boolean useCloud, boolean isFastMsg) {
		// Once the inherited timeout has fired, this returns before any parameters are built.
		if (timedOut) {
			return;
		}
		MessageQueryParams params = new MessageQueryParams();
		String actor = getActor();
		long timestamp = session.getServerTime() / 1000;
		// The peer id is normalized and then Base64-encoded before being sent as uid.
		String peerId = AccountUtils.normalizeUserId(peerUserId);
		peerId = Base64Util.fetchEcodeLongUserId(peerId);
		params.setActor(actor);
		params.setUid(peerId);
		try {
			params.setQToken(account.getCloudQToken(), timestamp, actor);
			params.setUniqKey(account.getCloudUniqKey());
			params.setToken(account.getCloudToken(), timestamp, actor);
		} catch (Exception e) {
			Logger.e("WxSdk", e.getMessage(), e);
		}
		params.setPageSize(messageType);
		params.setFlag("1");
		params.setEndTime(timestamp);
		params.setEndTime(startTime);
		params.setRangeFlag(queryMode);
		// Without userId the next key is cleared; otherwise userId is sent as source.
		if (userId == null) {
			params.clearNextKey();
		} else {
			params.setSource(userId);
		}
		if (isFastMsg) {
			// 拉取快速消息
			params.setOpType(1);
		}
		// The cloud channel sends through sendParams. Over HTTP, a blocking post is parsed inline
		// by parseResponse, and an asynchronous post returns its reply to this object.
		if (isUseCloud()) {
			sendParams(params.toMap());
		} else {
			if (useCloud) {
				byte[] msgs = WxImNetwork.getInstance().syncPostRequest(WxImNetwork.getImcloudUrl() + "imcloud/chat/log/binaryex",
						params.toQueryString());
				parseResponse(msgs);
			} else {
				WxImNetwork.getInstance().asyncPostRequest(WxImNetwork.getImcloudUrl() + "imcloud/chat/log/binaryex",
						params.toQueryString(), this);
			}

		}
	}

}
