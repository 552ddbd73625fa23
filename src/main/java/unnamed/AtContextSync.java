/*
 * Requests one page of a tribe's cloud-stored messages around a context key and sequence id, and
 * hands the parsed IMsg list to the caller's callback. execute arms a 60-second timeout on the
 * main looper, and doRequest builds a TribeParams request. Its reply comes back through onSuccess
 * into parseContextResponse. Server error codes go to handleErrorCode, which may refetch a token,
 * run a QPwd auth or repeat the QStat check; a successful QStat or QPwd step loops back into
 * syncAtContextMessages. The stopped flag, set only by the timeout, makes later paths drop their
 * result, and retried allows only one QStat re-check.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.cloud.message.CloudChatSyncUtil;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.taobao.statistic.TBS;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AtContextSync extends BaseRequest {

	private String contextKey;
	private long sequenceId;
	private int pageSize;
	private long tribeId;
	private long beginTime;
	/**
	 * Set only by timeoutTask, and volatile so that main-thread write is visible to code on other
	 * threads. Once it is true, this class builds no new request, and onError and the success
	 * paths return without calling the callback.
	 */
	protected volatile boolean stopped;
	private boolean fastSync;
	/**
	 * Guards the single QStat re-check after code 50006 or 51005. A second such code ends the sync
	 * with error 6 instead of looping.
	 */
	private volatile boolean retried;
	private int queryFlag;
	/**
	 * The timeout is posted to and removed from this main-looper handler, so it runs on the main
	 * thread whichever thread started the request.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public AtContextSync(AccountSession session, int commandType,
			IWxCallback callback, long tribeId, String contextKey,
			long sequenceId, int pageSize, int queryflag, boolean fastSync,
			long beginTime) {
		super(session, commandType, callback);
		this.tribeId = tribeId;
		this.contextKey = contextKey;
		this.sequenceId = sequenceId;
		this.pageSize = pageSize;
		this.beginTime = beginTime;
		this.fastSync = fastSync;
		this.queryFlag = queryflag;
	}

	@Override
	public void onError(int code, String reason) {
		// After the timeout fires, the callback has already received error 9, so later errors are
		// dropped and the failure is reported only once.
		if (stopped) {
			return;
		} else {
			// Cancelling the pending timeout stops it from raising error 9 after this error.
			mainHandler.removeCallbacks(timeoutTask);
			if (callback != null) {
				callback.onError(code, reason);
			}
		}

	}

	@Override
	public void execute() {
		// Armed before the request starts. If no success or error removes it within 60000 ms,
		// timeoutTask marks the sync stopped and reports error 9.
		mainHandler.postDelayed(timeoutTask, 60000);
		super.execute();
	}

	@Override
	public void onSuccess(Object... result) {
		// The reply must be exactly one non-null String; anything else falls through to error 11.
		if (result != null && result.length == 1) {
			String msgs = (String) result[0];
			Logger.v("roam", "获取漫游消息成功，msgs = " + msgs);
			if (msgs != null) {
				byte[] data = msgs.getBytes();
				parseContextResponse(data);
				return;
			} else
				Logger.d(TAG, msgs);
		}

		onError(11, "");
	}

	@Override
	protected void doRequest(boolean useCloud) {
		if (stopped) {
			return;
		}
		if (!fastSync) {
			fastSyncAtContextMessages(useCloud);
		} else {
			syncAtContextMessages(useCloud);
		}

	}

	/**
	 * Stat "0" records the cloud as closed and fails with code 4. Stat "1" records it as open with
	 * its btime, then requests messages directly, or first fetches a QPwd when no QToken is
	 * stored. Any other stat, malformed JSON or an unhandled code ends in onError(0, "").
	 */
	@SuppressWarnings("deprecation")
	private void parseQStatResponse(byte[] data) {
		String content;
		// Cloud-channel replies are read as plain text; HTTP replies go through decodeResponse
		// first.
		if (isUseCloud()) {
			content = new String(data);
		} else
			content = decodeResponse(data);
		Logger.d(TAG, "sync.dev " + content);
		if (content != null) {
			try {
				JSONObject respObj = new JSONObject(content);
				if (respObj != null) {
					int code = respObj.getInt(CloudFlags
							.getResultKey(isUseCloud()));
					if (code == 0) {
						JSONObject result = respObj.getJSONObject("result");
						String stat = result.getString("stat");
						long btime = result.getLong("btime");
						if ("0".equals(stat)) {
							try {
								account.setCloudIsOpened(false);
							} catch (Exception e) {
								Logger.e("WxException",
										e.getMessage(), e);
							}
							onError(4, "漫游未开启，请开启漫游");
							return;
						} else if ("1".equals(stat)) {
							try {
								account.setCloudIsOpened(true);
								account.setCloudGetQStatBTime(btime);
							} catch (Exception e) {
								Logger.e("WxException",
										e.getMessage(), e);
							}
							boolean needFetchCloudQPwd = false;
							try {
								// A missing QToken, or a failure reading it, means a QPwd auth
								// must run before messages are requested.
								needFetchCloudQPwd = TextUtils
										.isEmpty(account.getCloudQToken());
							} catch (Exception e) {
								Logger.e("WxException",
										e.getMessage(), e);
								needFetchCloudQPwd = true;
							}
							if (!needFetchCloudQPwd)
								syncAtContextMessages(true);
							else
								requestQPwd();
							return;
						}

					} else {
						// Codes that handleErrorCode takes over stop here; all other codes fall
						// through to error 0.
						if (handleErrorCode(code))
							return;
						else {
							// Unhandled codes are reported to TBS with the raw reply only when
							// syncType is 2.
							if (syncType == 2)
								TBS.Ext.commitEvent(24207, 0, content, "0");
						}
					}
				}
			} catch (JSONException jsonerror) {
			}
		}
		onError(0, "");
	}

	/**
	 * Returns true when it has taken over the code, either by starting a follow-up request or by
	 * reporting success. Returns false when the caller must report the error itself.
	 */
	private boolean handleErrorCode(int code) {

		switch (code) {
		case 51001:
		case 51003:
			// A token refetch is tried only while the pre-incremented retryCount stays below 3.
			// Once the count reaches 3, the code is returned as unhandled.
			if (++retryCount < 3) {
				fetchToken();
			} else {
				return false;
			}
			break;
		case 51002:
			requestQPwd();
			break;
		case 51004:
			requestQStat(true);
			break;
		case 51000:
			// Code 51000 counts as an empty success: unless the timeout has already fired, the
			// timeout is cancelled and the callback gets onSuccess(null, null).
			if (stopped) {
				return true;
			} else {
				mainHandler.removeCallbacks(timeoutTask);
				if (callback != null) {
					callback.onSuccess(null, null);
				}
			}
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * On success the message request is sent over the cloud path, and progress is passed through.
	 * Errors go through handleErrorCode before they reach onError.
	 */
	private void requestQPwd() {
		if (stopped) {
			return;
		}
		QPwdAuthRequest auth = new QPwdAuthRequest(session, syncType,
				new IWxCallback() {

					@Override
					public void onSuccess(Object... result) {
						syncAtContextMessages(true);
					}

					@Override
					public void onProgress(int progress) {
						if (callback != null) {
							callback.onProgress(progress);
						}
					}

					@Override
					public void onError(int code, String info) {
						// Letting handleErrorCode try first means a 51001 during the auth, for
						// example, triggers a token refetch instead of failing the sync.
						if (handleErrorCode(code) == true) {
							return;
						}
						AtContextSync.this.onError(code, info);
					}

				}, "");
		// The auth request uses the same channel choice as this request.
		auth.setUseCloud(isUseCloud());
		auth.execute();
	}

	/**
	 * Every route ends in parseQStatResponse: through qStatCallback, or directly on the calling
	 * thread for the blocking HTTP post.
	 */
	private void requestQStat(boolean useCloud) {
		if (stopped) {
			return;
		}
		PwdParams params = new PwdParams();
		String actor = getActor();
		long timestamp = session.getServerTime() / 1000;
		params.setActor(actor);
		params.setTimestamp(timestamp);
		try {
			params.setToken(account.getCloudToken(), timestamp, actor);
			params.setUniqKey(account.getCloudUniqKey());
		} catch (Exception e) {
			Logger.e("WxException", e.getMessage(), e);
		}

		// isUseCloud() picks the channel for the whole request. The useCloud argument only chooses
		// between a blocking and an asynchronous HTTP post.
		if (isUseCloud()) {
			RequestSender.send(session, qStatCallback,
					8194,
					params.toMap());
		} else {
			if (useCloud) {
				byte[] respData = WxImNetwork.getInstance().syncPostRequest(WxImNetwork.getImcloudUrl() + "imcloud/auth/chat/getQStat",
						params.toQueryString());
				parseQStatResponse(respData);
			} else {
				WxImNetwork.getInstance().asyncPostRequest(WxImNetwork.getImcloudUrl() + "imcloud/auth/chat/getQStat",
						params.toQueryString(), qStatCallback);
			}
		}

	}

	/**
	 * Differs from fastSyncAtContextMessages only in the extra addToken call and the timer name.
	 */
	private void syncAtContextMessages(boolean useCloud) {
		if (stopped) {
			return;
		}
		TribeParams params = new TribeParams();
		String actor = getActor();
		long timestamp = this.session.getServerTime() / 1000;
		params.setActor(actor);
		params.setTimestamp(timestamp);
		params.setPageSize(pageSize);
		params.setContextKey(contextKey);
		params.setSequenceId(sequenceId);
		// The page size is clamped to 2..40 after the raw value is set: 0 becomes 2, 100 becomes
		// 40, and 10 stays 10.
		if (pageSize < 2) {
			params.setPageSize(2);
		} else if (pageSize > 40) {
			params.setPageSize(40);
		}
		try {
			params.setUniqKey(account.getCloudUniqKey());
			params.setToken(account.getCloudToken(), timestamp, actor);
			params.addToken(account.getCloudToken(), timestamp, actor);
		} catch (Exception e) {
			Logger.e("WxException", e.getMessage(), e);
		}

		params.setTribeId(tribeId);
		params.setBeginTime(beginTime);
		params.setRangeFlag(queryFlag);
		Logger.d(TAG, "tribe.dev syncAtContextMessages "
				+ params.toQueryString().toString());

		// 启动消息同步耗时记录点
		timer = new CostTimer("syncTribeAtContextMessage", isUseCloud());
		// This timer is stopped when the reply reaches parseContextResponse. Nothing is sent
		// unless the cloud channel is in use.
		timer.start();
		if (isUseCloud()) {
			sendParams(params.toMap());
		}
	}

	private void fastSyncAtContextMessages(boolean useCloud) {
		if (stopped) {
			return;
		}
		TribeParams params = new TribeParams();
		String actor = getActor();
		long timestamp = this.session.getServerTime() / 1000;
		params.setActor(actor);
		params.setTimestamp(timestamp);
		params.setPageSize(pageSize);
		params.setContextKey(contextKey);
		params.setSequenceId(sequenceId);
		if (pageSize < 2) {
			params.setPageSize(2);
		} else if (pageSize > 40) {
			params.setPageSize(40);
		}
		try {
			params.setUniqKey(account.getCloudUniqKey());
			params.setToken(account.getCloudToken(), timestamp, actor);
		} catch (Exception e) {
			Logger.e("WxException", e.getMessage(), e);
		}

		params.setTribeId(tribeId);
		params.setBeginTime(beginTime);
		params.setRangeFlag(queryFlag);
		Logger.d(TAG, "tribe.dev syncFastAtContextMessages "
				+ params.toQueryString().toString());

		// 启动消息同步耗时记录点
		timer = new CostTimer("fastSyncTribeAtContextMessage", isUseCloud());
		timer.start();
		if (isUseCloud()) {
			sendParams(params.toMap());
		}
	}

	/**
	 * Code 0 delivers the parsed list. Codes that handleErrorCode takes over return early, and so
	 * do 50006 and 51005. Every other outcome, including null data, bad JSON or an exception while
	 * parsing messages, ends in onError(254, "").
	 */
	@SuppressWarnings("deprecation")
	protected void parseContextResponse(byte[] data) {
		if (data != null) {
			String content = null;
			try {
				// Unlike parseQStatResponse, this reply always goes through decodeResponse,
				// whichever channel delivered it.
				content = decodeResponse(data);
				if (timer != null)
					timer.stop();
				else
					Logger.e(TAG, "mpref is null");
				Logger.d(TAG, "漫游@消息上下文: " + content);
				JSONObject respObj = new JSONObject(content);
				if (respObj != null) {
					int code = respObj.getInt(CloudFlags
							.getResultKey(isUseCloud()));
					if (code == 0) {
						JSONObject rslt = respObj.getJSONObject("result");
						if (rslt != null) {
							List<IMsg> msgs = parseMessages(rslt);
							// The timeout is checked again after parsing. If it fired, the list is
							// discarded because the callback already got error 9.
							if (stopped) {
								return;
							} else {
								mainHandler.removeCallbacks(timeoutTask);
								if (callback != null) {
									callback.onSuccess(msgs);
								}
							}
							return;
						}
					} else {
						if (handleErrorCode(code) == true) {
							return;
						} else if (code == 50006 || code == 51005) {
							if (!retried) {
								retried = true;
								requestQStat(true);
							} else {
								onError(6, "");
							}
							return;
						} else {
							if (syncType == 2)
								TBS.Ext.commitEvent(24207, 0, content, "0");
						}
					}
				}
			} catch (JSONException e) {
				Logger.e("WxException", e.getMessage(), e);
				// A bad reply is sent to TBS only when some content was decoded and syncType is 2.
				if (!TextUtils.isEmpty(content)
						&& syncType == 2)
					TBS.Ext.commitEvent(24207, 0, content, "0");
			} catch (Exception e) {
				Logger.e("WxException", e.getMessage(), e);
				if (!TextUtils.isEmpty(content)
						&& syncType == 2)
					TBS.Ext.commitEvent(24207, 0, content, "0");
			}

		}
		onError(254, "");
	}

	private List<IMsg> parseMessages(JSONObject result) {
		return CloudChatSyncUtil
				.thing(result, null,
						session.getBindId());
	}

	@Override
	protected int getCommandId() {
		return 4113;
	}

	/**
	 * Sets stopped before reporting error 9, so replies that arrive late are dropped.
	 */
	private Runnable timeoutTask = new Runnable() {

		@Override
		public void run() {
			stopped = true;
			if (callback != null) {
				callback.onError(9, "");
			}
		}

	};

	/**
	 * Handles QStat replies from the cloud channel and from the asynchronous HTTP post. Errors go
	 * to the outer onError, so the stopped check and the timeout cancel still apply.
	 */
	private IWxCallback qStatCallback = new IWxCallback() {

		@Override
		public void onSuccess(Object... result) {
			if (result != null && result.length == 1) {
				String content = (String) result[0];
				if (content != null) {
					byte[] data = content.getBytes();
					parseQStatResponse(data);
					return;
				}
			}

			// A missing reply or one that is not a single String becomes error 11.
			onError(11, "");
		}

		@Override
		public void onError(int code, String info) {
			AtContextSync.this.onError(code, info);
		}

		@Override
		public void onProgress(int progress) {
			if (callback != null) {
				callback.onProgress(progress);
			}
		}

	};
}
