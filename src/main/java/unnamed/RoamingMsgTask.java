/*
 * Fetches roaming messages for one query and reports them through the wrapped callback, guarded by
 * a 60-second timeout posted on the main looper. execute arms the timer, and doRequest hands off
 * to the subclass's fetchFastFromCloud or fetchFromCloud. Replies come back through onSuccess into
 * parseResponse, which calls the subclass's parseMessages. Server error codes can divert the flow
 * into a token refetch, re-authentication or a getQStat query, and the getQStat answer decides
 * between an empty result, a cloud fetch and authentication. Final results and errors check
 * timedOut first, so nothing more is reported once the timeout has fired.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步拉取漫游消息的任务，任务完成后通过{@linkplain IWxCallback}进行回调。
 */
abstract class RoamingMsgTask extends BaseRequest {
	
	/**
	 * Bound to the main looper, so the timeout runnable always runs on the main thread, whichever
	 * thread calls execute.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Sets timedOut before reporting error 9, so any response or error that arrives later is
	 * dropped.
	 */
	private Runnable timeoutRunnable = new Runnable() {
		
		@Override
		public void run() {
			timedOut = true;
			if (callback != null)
				callback.onError(9, "");
		}
	};
	/**
	 * Volatile because the main-thread timeout writes it while the request and response paths read
	 * it.
	 */
	protected volatile boolean timedOut;
	protected long startTime;//查询的开始时间
	/**
	 * getQStat overwrites this with the server's btime; needsQStatQuery and parseQStatResponse
	 * compare it with startTime.
	 */
	protected long qStatTime;
	private volatile boolean retried;
	private boolean useCloud;
	protected int messageType;
	protected int queryMode;
	protected String userId;

	/**
	 * 构造方法
	 * 
	 * @param session
	 *            用户信息
	 * @param callback
	 *            操作完成后回调对象
	 * @param startTime
	 *            查询的开始时间
	 */
	RoamingMsgTask(AccountSession session, int commandId, IWxCallback callback,
			long startTime, long qStatTime,int msgType, String userId, boolean useCloud) {
		super(session,commandId, callback);
		this.startTime = startTime;
		this.qStatTime = qStatTime;
		this.useCloud = useCloud;
		this.messageType = queryMode = msgType;
		this.userId = userId;
	}
	
	@Override
	public void onError(int err, String description) {
		// After a timeout, error 9 has already been reported, so later errors are swallowed.
		// Otherwise the pending timeout is cancelled before the error is forwarded.
		if(!timedOut){
			handler.removeCallbacks(timeoutRunnable);
			if (callback != null) {
				callback.onError(err, description);
			}
		}
	}
	@Override
	public void execute() {
		// Armed before super.execute so that a result delivered during that call can still cancel
		// it. Posting it afterwards would leave a timeout that fires after the result.
		handler.postDelayed(timeoutRunnable, 60000L);
		super.execute();
	}

    /**
     * 拉取消息
     *
     * @param overwrite
     *            为true时同步请求
     */
    @Override
    protected void doRequest(boolean overwrite) {
        if(timedOut)
            return;
        if (!useCloud){
            fetchFastFromCloud(overwrite);
        }
        else {
            // A failure here is only logged; the cloud fetch still runs.
            try {
                account.isCloudOpened();
            } catch (Exception e) {
                Logger.e("WxException", e.getMessage(), e);
            }
            fetchFromCloud(overwrite);
        }
    }

	/**
	 * 不使用漫游时拉取消息
	 */
	protected abstract void fetchFastFromCloud(boolean overwrite);
	
	/**
	 * 从后台拉取漫游消息
	 */
	protected abstract void fetchFromCloud(boolean overwrite);
	
	/**
	 * 查询漫游状态(getQStat)
	 */
	private void queryQStat(final boolean overwrite) {
		if(timedOut)
			return;
		// If the token lookup throws, the exception is logged and the query is still sent,
		// possibly without the auth fields or the unique key.
		PwdParams params = new PwdParams();
		String actor = getActor();
		long timestamp = session.getServerTime() / 1000;
		params.setActor(actor);
		params.setTimestamp(timestamp);
		
		try {
			params.setCloudAuth(account.getCloudToken(), timestamp, actor);
			params.setUniqKey(account.getCloudUniqKey());
		} catch (Exception e) {
			Logger.e("WxException", e.getMessage(), e);
		}
		
		if (isNewProtocol()) {
			RequestSender.send(session, qStatCallback, 8194, params.getPayload());
		} else {
			if(true == overwrite) {
				parseQStatResponse(WxImNetwork
						.getInstance()
						.syncPostRequest(WxImNetwork
										.getImcloudUrl()
										+ "imcloud/auth/chat/getQStat", params.getPostParams()));
			} else {
				WxImNetwork
				.getInstance()
				.asyncPostRequest(WxImNetwork
						.getImcloudUrl()
						+ "imcloud/auth/chat/getQStat",
						params.getPostParams(), qStatCallback);
			}
		}
	}
	
	/**
	 * The reply must be a single non-null string. Anything else sends error 11 through this
	 * callback's onError to the task's onError, which respects the timeout.
	 */
	private IWxCallback qStatCallback = new IWxCallback() {
		
		@Override
		public void onSuccess(Object... result) {
			String response = null;
			if (null != result && result.length == 1) {
				response = (String) result[0];
				if (null != response) {
					parseQStatResponse(response.getBytes());
					return;
				}
			}
				onError(11, "");
		}
		
		@Override
		public void onProgress(int progress) {
			if (callback != null) {
				callback.onProgress(progress);
			}
		}
		
		@Override
		public void onError(int errorCode, String description) {
			RoamingMsgTask.this.onError(errorCode, description);
		}
	};
	
	@Override
	public void onSuccess(Object... result) {
		// Expects exactly one non-null string; anything else ends in error 11.
		String msgs = null;
		if (null != result && result.length == 1) {
			msgs = (String) result[0];
			Logger.v("asmith", "获取漫游消息成功，msgs = " + msgs);
			if(null != msgs) {
				parseResponse(msgs.getBytes());
				return;
			}
			Logger.d(TAG, msgs);
		}
			onError(11, "");
	}
	
	/**
	 * 解析getQStat结果：未开启漫游则报错；QToken为空时先鉴权，否则按时间判断是否从后台拉取
	 * @param response
	 */
	private void parseQStatResponse(byte[] response) {
		String jsonObject = null;
		// New-protocol replies arrive as plain text, while old-protocol replies must be decoded
		// first.
		if(isNewProtocol()) {
			jsonObject = new String(response);
		} else {
			jsonObject = decodeResponse(response);
		}
		Logger.d(TAG, "jdoe " + jsonObject);
		if (null != jsonObject) {
			try {
				JSONObject statObject = new JSONObject(jsonObject);
				if (null != statObject) {
					int errorCode = statObject.getInt(CloudFlags
							.getCodeKey(isNewProtocol()));
					if (0 == errorCode) {
						JSONObject jsonStat = statObject.getJSONObject("result");
						String stat = jsonStat.getString("stat");
						long btime = jsonStat.getLong("btime");
						if ("0".equals(stat)) {//关闭漫游
							try {
								account.setCloudIsOpened(false);
							} catch (Exception e) {
								Logger.e("WxException", e.getMessage(), e);
							}
							onError(4,
									"漫游未开启，请开启漫游");
							return;
						} else if("1".equals(stat)) {//开启漫游
							try {
								account.setCloudIsOpened(true);
								account.setCloudGetQStatBTime(btime);
							} catch (Exception e) {
								Logger.e("WxException", e.getMessage(), e);
							}
							
							boolean isCloudQTokenEmpty = true;
							try {
								isCloudQTokenEmpty = TextUtils.isEmpty(account.getCloudQToken());
							} catch (Exception e) {
								Logger.e("WxException", e.getMessage(), e);
							}
							
							// With a QToken present, btime decides the next step. For example,
							// btime 500 with startTime 400 means nothing is newer, so the task
							// succeeds with an empty list. The same btime with startTime 600 calls
							// fetchFromCloud(true).
							if(!isCloudQTokenEmpty) {
								qStatTime = btime;
								if(qStatTime >= startTime) {
									if (timedOut)
										return;
									handler.removeCallbacks(timeoutRunnable);
									if (callback != null)
										callback.onSuccess(new ArrayList<IMsg>());
									return;
								}
								fetchFromCloud(true);
								return;
							} else {//重新鉴权后，从后台获取消息
								authenticate();
								return;
							}
						}
						
					} else {
						// If handleErrorCode does not take over, the raw reply is recorded as a
						// statistics event when statMode is 2, and the method ends with error 0.
						if (handleErrorCode(errorCode))
							return;
						if (statMode == 2) {
							TBS.Ext.commitEvent(24207,
									Integer.valueOf(0), jsonObject, "0");
						}
					}

				}
			} catch (JSONException e) {
				// 解析失败时走下面的错误回调
			} 
		}
		// Reached for a null reply, a parse failure, a stat other than "0" or "1", or an error
		// code that was not handled.
		onError(0, "");
	}
	
	/**
	 * 鉴权
	 */
	private void authenticate() {
		if(timedOut)
			return;
		// A successful authentication goes straight to fetchFromCloud(true). A failure first
		// passes through handleErrorCode and only then reaches the task's onError.
		QPwdAuthRequest request = new QPwdAuthRequest(
				session, statMode, new IWxCallback() {

					@Override
					public void onSuccess(Object... result) {
						//鉴权成功，去后台获取
						fetchFromCloud(true);
					}

					@Override
					public void onProgress(int progress) {
						if (callback != null) {
							callback.onProgress(progress);
						}
					}

					@Override
					public void onError(int errorCode, String description) {
						//鉴权失败
						if (handleErrorCode(errorCode)) {
							return;
						}
						RoamingMsgTask.this.onError(errorCode, description);
					}
				}, "");
			request.setNewProtocol(isNewProtocol());
		request.execute();
	}
	
	/**
	 * Returns true when it has taken over the flow, and the caller must then stop; false leaves
	 * the caller to report the error. Codes 51001 and 51003 refetch the token while the
	 * incremented retryCount stays below 3. Code 51002 re-authenticates and 51004 re-queries
	 * getQStat. Code 51000 ends the task with onSuccess(null, null) unless it has already timed
	 * out.
	 */
	private boolean handleErrorCode(int errorCode) {
		switch (errorCode) {
		case 51001:
		case 51003:
			if (++retryCount < 3) {
				fetchToken();
				return true;
			}
			return false;
		case 51002:
			authenticate();
			return true;
		case 51004:
			queryQStat(true);
			return true;
		case 51000:
			if (timedOut)
				return true;
			handler.removeCallbacks(timeoutRunnable);
			if (callback != null)
				callback.onSuccess(null, null);
			return true;
		}
		return false;
	}
	
	protected void parseResponse(byte[] response) {
		String toBeParsed = null;
		if (response != null) {
			try {
				
				toBeParsed = decodeResponse(response);
				
				// The timer is stopped once the reply is decoded; a missing timer is only logged.
				if(null != timer) {
					timer.stop();
				} else {
					Logger.e(TAG, "mpref is null");
				}			
				
				Logger.d(TAG, "jdoe BinaryLogResponse " + toBeParsed);
				JSONObject jsonObject = new JSONObject(toBeParsed);

				if (jsonObject != null) {
					int errorCode = jsonObject.getInt(CloudFlags.getCodeKey(isNewProtocol()));
					
					if (0 == errorCode) {
						// nextKey is optional and stays null when absent; it is passed to the
						// callback together with the messages from parseMessages.
						jsonObject = jsonObject.getJSONObject("result");
						if (jsonObject != null) {
							String nextKey = null;
							if (jsonObject.has("nextKey")) {
								nextKey = jsonObject.getString("nextKey");
							}
							List<IMsg> messages = parseMessages(jsonObject);
							// parseMessages runs even if the task has timed out in the meantime,
							// but its result is then discarded.
							if (timedOut)
								return;
							handler.removeCallbacks(timeoutRunnable);
							if (callback != null) {
								callback.onSuccess(messages, nextKey);
							}
							return;
						}
					} else {
						if (handleErrorCode(errorCode)) {
							return;
						}
						// The first 50006 or 51005 code triggers a fresh getQStat query; the next
						// one fails with error 6.
						if (50006 == errorCode || 51005 == errorCode) {
							if (!retried) {
								retried = true;
								queryQStat(true);
								return;
							} else {
								onError(6, "");
								return;
							}
						}

						if (statMode == 2) {
							TBS.Ext.commitEvent(24207,
									Integer.valueOf(0), toBeParsed, "0");
						}
					}
				}
			} catch (JSONException e) {
				Logger.e("WxException", e.getMessage(), e);
				if (!TextUtils.isEmpty(toBeParsed) && statMode == 2)
					TBS.Ext.commitEvent(24207,
							Integer.valueOf(0), toBeParsed, "0");
			} catch (Exception e) {
				Logger.e("WxException", e.getMessage(), e);
				if (!TextUtils.isEmpty(toBeParsed) && statMode == 2)
					TBS.Ext.commitEvent(24207,
							Integer.valueOf(0), toBeParsed, "0");
			}
		}
		// Any path that did not return, including a null response, ends here with error 254, which
		// onError drops after a timeout.
		onError(254, "");
	}

	protected abstract List<IMsg> parseMessages(JSONObject jsonObject);

	/**
	 * 是否需要从后台获取消息
	 */
	protected boolean needsQStatQuery() {
		// Server time is in milliseconds and qStatTime is in seconds. Example: server time
		// 3,000,000,000 ms and qStatTime 0 gives 3,000,000,000 - 2,592,000,000 > 0. qStatTime then
		// becomes 3,000,000 - 2,592,000 = 408,000, and the method returns whether 408,000 <
		// startTime.
		if (session.getServerTime() - 2592000 * 1000l > qStatTime * 1000L) {// 时间超过一个月，则设置qstattime为30天前
			qStatTime = session.getServerTime() / 1000 - 2592000;
		}
		return qStatTime < startTime;
	}

}
