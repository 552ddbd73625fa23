/*
 * Fetches history messages for several peers in one request, sending a map of peer uid to
 * timestamp, and returns per-peer message lists and next keys. execute arms a 60-second timeout,
 * then doRequest sends over the cloud channel or as an HTTP post to batchex. dispatchResponse
 * picks the parser that matches the channel. Both parsers call callback.onSuccess with a sync
 * timestamp, a uid-to-messages map, a uid-to-nextKey map and the raw reply length. The finished
 * flag, set only by the timeout, makes each entry point return early afterwards.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.cloud.message.CloudChatSyncUtil;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.wxlib.util.Base64Util;
import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批量获取p2p历史消息类
 */
public class BatchP2pMessageSync extends BaseRequest {

	private Map<String, Long> timestamps;
	private int rangeFlag;
	/**
	 * Set only by timeoutRunnable. Once it is true, doRequest, onSuccess, onError and both parsers
	 * return without doing anything.
	 */
	private boolean finished;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public BatchP2pMessageSync(AccountSession session,
			Map<String, Long> timestamps, int commandId, int rangeFlag,
			final IWxCallback callback) {
		super(session, commandId, callback);
		this.timestamps = timestamps;
		finished = false;
		this.rangeFlag = rangeFlag;
	}

	@Override
	protected int getCommandId() {
		return 4106;
	}

	@Override
	public void execute() {
		// The timeout is armed before super.execute, so the 60000 ms window covers the whole
		// request.
		mainHandler.postDelayed(timeoutRunnable, 60000);
		super.execute();
	}

	@Override
	protected void doRequest(boolean useCloud) {
		if (finished)
			return;
		timer = new CostTimer("syncBatchP2pMessages", isUseCloud());
		timer.start();
		// The cloud channel needs only the actor, the range flag and the uid map. The HTTP branch
		// also adds a server timestamp in seconds and the token fields.
		if (isUseCloud()) {
			UidTimesParams params = new UidTimesParams();
			String actor = getActor();
			params.setActor(actor);
			params.setRangeFlag(rangeFlag);
			params.setUidTimes(timestamps);
			RequestSender.send(session, this,
					getCommandId(), params.toMap());
		} else {
			UidTimesParams params = new UidTimesParams();
			String actor = getActor();
			long timestamp = session.getServerTime() / 1000;
			params.setActor(actor);
			params.setTimestamp(timestamp);
			params.setRangeFlag(rangeFlag);
			params.setUidTimes(timestamps);
			try {
				params.setToken(account.getCloudToken(), timestamp, actor);
				params.setUniqKey(account.getCloudUniqKey());
			} catch (Exception e) {
				Logger.e("WxSdk", e.getMessage(), e);
			}
			// The blocking post parses its reply on the calling thread; the asynchronous one
			// returns its reply through this object's onSuccess.
			if (useCloud) {
				byte[] msgs = WxImNetwork.getInstance().syncPostRequest(WxImNetwork.getImcloudUrl() + "imcloud/chat/log/batchex",
						params.toQueryString());
				dispatchResponse(msgs);
			} else {
				WxImNetwork.getInstance().asyncPostRequest(WxImNetwork.getImcloudUrl() + "imcloud/chat/log/batchex",
						params.toQueryString(), this);
			}
		}
	}

	@Override
	public void onSuccess(Object... args) {
		if (finished)
			return;
		if (timer != null)
			timer.stop();
		if (args != null && args.length == 1) {
			String msgs = (String) args[0];
			if (msgs != null) {
				byte[] data = msgs.getBytes();
				dispatchResponse(data);
				return;
			} else
				Logger.d(TAG, msgs);
		}
		// A missing reply, or one that is not a single String, is reported as code 0.
		onError(0, "");
	}

	/**
	 * Every error, from the reply, the network or the token fetch, cancels the timeout first, so
	 * the callback hears of the failure once.
	 */
	@Override
	public void onError(int code, String info) {
		if (finished)
			return;
		mainHandler.removeCallbacks(timeoutRunnable);
		super.onError(code, info);
	}

	/**
	 * Cloud replies are plain JSON keyed by "code"; HTTP replies are decoded first and keyed by
	 * "retCode".
	 */
	private void dispatchResponse(byte[] data) {
		if (isUseCloud()) {
			parseCodeResponse(data);
		} else
			parseRetCodeResponse(data);
	}

	@SuppressWarnings("deprecation")
	private void parseCodeResponse(byte[] data) {
		if (finished)
			return;
		try {
			// The length is taken from the raw bytes before decoding and passed as the callback's
			// fourth argument. Null data throws here and ends in fail().
			int msgBytesLen = data.length;
			String content = new String(data);
			Logger.d(TAG, "sync.dev " + content);
			JSONObject result = new JSONObject(content);
			if (result != null) {
				int code = result.getInt("code");
				if (code == 0) {
					Map<String, List<IMsg>> uidServerMessages = new HashMap<String, List<IMsg>>();
					Map<String, String> uidNextKeys = new HashMap<String, String>();
					result = result.getJSONObject("result");
					String cloudUserId = session.getBindId();
					JSONArray items = result.getJSONArray("items");
					int num = items.length();
					for (int i = 0; i < num; ++i) {
						JSONObject item = null;

						item = items.optJSONObject(i);

						String uid = null;

						uid = item.getString("uid");
						// Cloud uids arrive Base64-encoded and are decoded before use as map keys.
						// A uid repeated in items overwrites its earlier list and next key.
						uid = Base64Util.fetchDecodeLongUserId(uid);
						String nextKey = item.getString("next_key");
						uidServerMessages.put(uid, CloudChatSyncUtil.I(
									item, cloudUserId, uid));
						uidNextKeys.put(uid, nextKey);

					}
					if (!finished) {
						// 消息从服务器获取成功
						mainHandler.removeCallbacks(timeoutRunnable);
						// The cloud reply carries no timestamp, so the session's server time in
						// seconds at receipt is reported instead.
						long reportSyncTimestamp = session.getServerTime() / 1000;
						callback.onSuccess(reportSyncTimestamp,
								uidServerMessages, uidNextKeys,
								msgBytesLen);
					}
				} else {
					if (!shouldRetry(code)) {
						fail();
						if (syncType == 2)
							TBS.Ext.commitEvent(24207, 0, content, "0");
					}
				}
			}
		} catch (JSONException e) {
			// get msg list fail
			fail();
		} catch (Exception e) {
			fail();
		}
	}

	@SuppressWarnings("deprecation")
	private void parseRetCodeResponse(byte[] data) {
		if (finished)
			return;
		int msgBytesLen = data.length;
		String content = decodeResponse(data);
		Logger.d(TAG, "sync.dev " + content);
		if (content != null) {
			try {
				JSONObject respObj = new JSONObject(content);
				if (respObj != null) {
					int code = respObj.getInt("retCode");
					if (code == 0) {
						Map<String, List<IMsg>> uidServerMessages = new HashMap<String, List<IMsg>>();
						Map<String, String> uidNextKeys = new HashMap<String, String>();
						long reportSyncTimestamp = 0;
						JSONObject result = respObj.getJSONObject("result");
						reportSyncTimestamp = result.getLong("timestamp");
						// The HTTP reply supplies its own timestamp, and the actor it names is
						// used as the local user id for parsing. The cloud branch uses the session
						// bind id instead.
						String cloudUserId = result.getString("actor");
						JSONArray items = result.getJSONArray("msgs");
						int num = items.length();
						for (int i = 0; i < num; ++i) {
							JSONObject item = null;
							item = items.optJSONObject(i);
							String uid = null;
							uid = item.getString("uid");
							String nextKey = item.getString("nextKey");
							uidServerMessages.put(uid, CloudChatSyncUtil.I(
									item, cloudUserId,
									uid));
							uidNextKeys.put(uid, nextKey);

						}
						if (!finished) {
							// 消息从服务器获取成功
							mainHandler.removeCallbacks(timeoutRunnable);
							callback.onSuccess(reportSyncTimestamp,
									uidServerMessages, uidNextKeys,
									msgBytesLen);
						}
					} else {
						// When shouldRetry has started a token refetch, nothing is reported here.
						// Any other non-zero code fails with error 0 and, when syncType is 2, a
						// TBS event.
						if (!shouldRetry(code)) {
							fail();
							if (syncType == 2)
								TBS.Ext.commitEvent(24207, 0, content, "0");
						}
					}
				}
			} catch (JSONException e) {
				// get msg list fail
				fail();
			} catch (Exception e) {
				fail();
			}
		}

	}

	/**
	 * Only 51001 and 51003 are retried, by a token refetch while the pre-incremented retryCount
	 * stays below 3. Once the count reaches 3, or for any other code, it returns false.
	 */
	private boolean shouldRetry(int code) {
		switch (code) {
		case 51001:
		case 51003:
			if (++retryCount < 3) {
				fetchToken();

				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * Cancels the timeout, then reports error 0 with a null message directly to the callback.
	 */
	private void fail() {
		mainHandler.removeCallbacks(timeoutRunnable);
		callback.onError(0, null);
	}

	private Runnable timeoutRunnable = new Runnable() {

		@Override
		public void run() {
			// Sets finished before reporting, so late replies are ignored. It uses code 0, the
			// same code that fail() and onSuccess report.
			finished = true;
			if (callback != null) {
				callback.onError(0, "");
			}
		}
	};

}
