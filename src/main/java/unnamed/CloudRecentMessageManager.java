/*
 * Roams the latest messages of a recent-conversation list from the server and streams them to one
 * IWxCallback. loadRecentMessage starts a run on the caller's thread. A worker HandlerThread
 * splits the conversations into a P2P/SHOP group and a tribe group, then sends one batch request
 * for up to 40 P2P conversations plus one request per tribe. Network callbacks convert messages
 * and record timelines on the worker thread. Every change to pendingRequestCount and every result
 * report is posted to the main-looper handler, which keeps them in order. The singleton recycles
 * itself, quitting its worker thread, when the count reaches zero, on any finish, or after a
 * 120-second timeout.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.alibaba.mobileim.channel.cloud.itf.CloudSyncRequestTimeDuration;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.cloud.ICloudConversationManager;
import com.alibaba.mobileim.lib.presenter.conversation.IConversation;
import com.alibaba.mobileim.lib.presenter.conversation.ITribeConversation;
import com.alibaba.wxlib.log.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CloudRecentMessageManager implements ICloudConversationManager {
	/**
	 * Singleton slot, cleared by recycle; after that, getInstance builds a new manager with a new
	 * worker thread.
	 */
	private static CloudRecentMessageManager instance = null;
	private Context context;
	/**
	 * Started in the constructor and quit in release, so one instance serves one run; response
	 * parsing and timeline writes run on it.
	 */
	private HandlerThread workerThread = new HandlerThread("CloudRecentMsgMgr");
	private Handler workerHandler;
	private Handler mainHandler;
	private IWxCallback callback;
	/**
	 * Units of work still owed for the current run: one per tribe and one per requested P2P
	 * conversation. It is only read and written inside main-handler posts, which keeps the
	 * decrements and the zero checks in order.
	 */
	private int pendingRequestCount = 0;
	private String userId;
	/**
	 * Server sync time from the P2P batch response, passed as the first argument of every
	 * per-conversation onSuccess; it is reset to 0 when a run starts or ends.
	 */
	private long syncTime = 0;
	private MessageConverter messageConverter;
	private int unreadType = 0;
	private AccountSession account;
	private long p2pRequestStartTime;//单聊批量 拉取消息的时间戳
	private long loadStartTime;
	/**
	 * Posted for 120000 ms (two minutes) when a run starts. If it fires, the manager is recycled
	 * without a final report, because release clears the callback.
	 */
	private Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			CloudRecentMessageManager.recycle();
		}
	};

	private CloudRecentMessageManager(Context context, AccountSession account) {
		this.context = context;
		workerThread.start();
		// workerHandler runs request and parsing work on the new thread; mainHandler runs
		// bookkeeping and callback reports on the app's main looper.
		workerHandler = new Handler(workerThread.getLooper());
		mainHandler = new Handler(this.context.getMainLooper());
		this.userId = account.getBindId();
		this.account = account;
		messageConverter = new MessageConverter(this.context, userId);
	}

	/**
	 * While an instance exists, the context and account of later calls are ignored.
	 */
	public static CloudRecentMessageManager getInstance(Context context, AccountSession account) {
		if (instance == null) {
			instance = new CloudRecentMessageManager(context, account);
		}
		return instance;
	}

	@Override
	public void loadRecentMessage(int loadMsgType, List<Conversation> conversationList, IWxCallback callback) {
		LogHelper.d("im@roaming", "[Roaming-loadRecentMessage]start load conversationlist recent msg  loadMsgType== " + loadMsgType);
		// A non-null callback means a run is in progress: the existing callback gets progress 50
		// and the new callback is dropped, so a second caller receives nothing.
		if (this.callback != null) {
			this.callback.onProgress(50);
			return;
		} else {
			this.callback = callback;
		}
		this.callback.onProgress(0);
		if (conversationList == null || conversationList.isEmpty()) {
			LogHelper.i("im@roaming", "[Roaming-loadRecentMessage]漫游失败 会话为空");
			LogHelper.d("im@roaming", "[Roaming-loadRecentMessage]no conversation load recent msg");
			// Code 3 goes through finish as onSuccess(null), so an empty list ends the run as a
			// success and recycles the manager.
			finish(3, null);
			return;
		}
		// Copied so the worker thread's pass does not depend on the caller's list after this
		// returns.
		final List<Conversation> csvList = new ArrayList<Conversation>(conversationList);
		mainHandler.postDelayed(timeoutTask, 120000L);
		workerHandler.post(new Runnable() {

			@Override
			public void run() {
				LogHelper.i("im@roaming", "[Roaming-loadRecentMessage]开始漫游最近会话列表的最新消息，每个会话批量取20条");
				LogHelper.d("im@roaming", "[Roaming-loadRecentMessage]conversation list size=" + csvList.size() + " start load msgs");

				// 6 means requests were sent and results will arrive through the network
				// callbacks. Any other code (3 when nothing qualified) ends the run here.
				int error = loadMsgs(loadMsgType, csvList);
				if (error != 6) {
					LogHelper.d("im@roaming", "[Roaming-loadRecentMessage]load msg error code=" + error);
					LogHelper.i("im@roaming", "[Roaming-loadRecentMessage]漫游失败 错误码 =" + error);
					finish(error, null);
				}
			}

		});
	}

	/**
	 * 将会话添加到对应的标签列表中
	 */
	private void addConversation(int loadMsgType, List<Conversation> list, Conversation csv) {
		if (list == null) {
			return;
		}
		// Only load types 0 and 1 add anything. Any other type leaves both lists empty, which
		// loadMsgs then returns as code 3.
		switch (loadMsgType) {
			case 0:
				list.add(csv);
				break;
			case 1:
				list.add(csv);
				break;
			default:
				break;
		}
		return;
	}

	/**
	 * 漫游最近会话列表的最新消息
	 */
	private int loadMsgs(final int loadMsgType, List<Conversation> conversationList) {
		// 6 is the "requests issued" code; it becomes 3 when there is nothing to load.
		int result = 6;

		if (conversationList == null) {
			result = 3;
		} else {
			CrashReporter.d("myg", "csvList = " + conversationList.size());
			List<Conversation> p2pList = new ArrayList<Conversation>();//单聊和商户
			List<Conversation> tribeList = new ArrayList<Conversation>();//群聊
			for (Conversation csv : conversationList) {
				YWConversationType cvType = ((IConversation) csv).getConversationType();
				LogHelper.d("im@roaming", "[Roaming-loadMsgs]conversation type=" + cvType.toString() + " unread_type=" + loadMsgType);
				// P2P and SHOP share the batch path. A tribe conversation is kept only if it
				// implements ITribeConversation, which supplies its tribe id. Other types are
				// skipped.
				switch (cvType) {
					case P2P:
					case SHOP:
						addConversation(loadMsgType, p2pList, csv);
						break;
					case Tribe:
						if (csv instanceof ITribeConversation) {
							addConversation(loadMsgType, tribeList, csv);
						}
						break;
					default:
						break;
				}
			}
			int tribeSize = tribeList.size();
			int p2pSize = p2pList.size();
			LogHelper.d("im@roaming", "[Roaming-loadMsgs]P2Psize = " + p2pSize + ", TribeSize = " + tribeSize);

			if ((p2pSize + tribeSize) == 0) {
				result = 3;
			} else {
				// One pending unit per requested conversation, at most 40 of them P2P. This is posted
				// to the main handler before any request starts, so it runs before any result posted
				// there later.
				setPendingRequestCount(tribeSize + Math.min(p2pSize, 40));

				// Both loaders run synchronously on the worker thread and only issue requests;
				// results come back through their callbacks.
				unreadType = loadMsgType;
				// 单聊批量拉取
				loadP2PBatchMessage(p2pList);

				// 群聊极速漫游
				loadTribeFastMessage(tribeList);
			}
		}
		return result;
	}

	/**
	 * Removes units without reporting; a later call that removes the last unit ends the run.
	 */
	private void removePendingUnits(final int count) {
		// The subtraction is posted rather than applied directly. It therefore lands in
		// main-handler order ahead of the notify or error post that follows it, and that post
		// checks for zero.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				pendingRequestCount -= count;
			}
		});
	}

	private void setPendingRequestCount(final int count) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Also resets syncTime for the new run.
				pendingRequestCount = count;
				syncTime = 0;
			}
		});
	}


	//群聊极速漫游请求
	private void loadTribeFastMessage(List<Conversation> tribeList) {
		if (tribeList == null || tribeList.isEmpty()) {
			return;
		}
		LogHelper.d("im@roaming", "[Roaming-loadTribeFastMessage]loadTribeFastMessage type = " + unreadType);
		Map<String, Long> stTimeMap = new HashMap<String, Long>();

		// Start of the tribe timing sample that TribeMessageCallback reports; all tribe requests
		// of the run share it.
		loadStartTime = SystemClock.elapsedRealtime();
		for (Conversation cv : tribeList) {
			String conId = cv.getConversationId();
			// The window is the last 2592000 seconds (30 days) up to now, in seconds, and a local
			// timeline whose first range starts later narrows it. Example: now 1,000,000,000 gives
			// bstime 997,408,000, raised to 998,000,000 if the timeline starts there.
			long etime = System.currentTimeMillis() / 1000;
			long bstime = etime - 2592000L;
			// 如果有高级漫游数据，则使用时间线的时间
			List<CloudSyncRequestTimeDuration> durations = RoamingTimeLineManager.getInstance(account.getBindId()).loadTimeLine(conId, userId, context);
			if (!durations.isEmpty()) {
				long startTime = durations.get(0).getStartTime();
				if (startTime > bstime) {
					bstime = startTime;
					LogHelper.d("im@roaming", "[Roaming-loadTribeFastMessage]loadTribeFastMessage conversatonId" + conId + "btime = " + bstime);
				}
			}
			stTimeMap.put(conId, bstime);

			// Requests with a count of 20 for this tribe; the callback of each request settles one
			// pending unit through notifyConversationResult or updateResultOnError.
			if (cv instanceof ITribeConversation) {
				WxImNetwork.getInstance().syncTribeMessages(account,
						Long.valueOf(((ITribeConversation) cv).getTribeId()), etime, bstime
						, 20, null, false, new TribeMessageCallback(etime, bstime, conId));
			}
		}
	}

	// 单聊批量拉取请求
	private void loadP2PBatchMessage(List<Conversation> p2pList) {
		if (p2pList == null || p2pList.isEmpty()) {
			return;
		}
		LogHelper.d("im@roaming", "[Roaming-loadP2PBatchMessage]loadP2PBatchMessage type = " + unreadType);
		if (unreadType == 1) {
		}
		Map<String, Long> timestamps = new HashMap<String, Long>();
		int size = p2pList.size();
		// 最多批量请求40个会话
		for (int index = 0; index < size && index != 40; index++) {
			String conId = ((IConversation) p2pList.get(index)).getConversationId();
			long bstime = System.currentTimeMillis() / 1000 - 2592000L;
			List<CloudSyncRequestTimeDuration> durations = RoamingTimeLineManager.getInstance(account.getBindId()).loadTimeLine(conId, userId, context);
			long startTime = durations != null && !durations.isEmpty() && durations.get(0).getStartTime() > bstime
					? durations.get(0).getStartTime() : bstime;
			// Keys are stored without the prefix. The callback matches response keys against them
			// and adds the prefix back.
			timestamps.put(AccountUtils.isPrefixedId(conId) ? AccountUtils.stripPrefix(conId) : conId, startTime);
		}
		p2pRequestStartTime = SystemClock.elapsedRealtime();
		// One request carries all the timestamps with a count of 20. The map is also handed to the
		// callback so it knows which conversations were asked for.
		WxImNetwork.getInstance().syncBatchP2PMessages(account, timestamps, 20, new P2PBatchMessageCallback(timestamps));
	}

	/**
	 * Handles one tribe request: parsing runs on the worker thread, and each outcome settles one
	 * pending unit on the main handler.
	 */
	class TribeMessageCallback implements IWxCallback {

		private long startTime = 0;
		private long endTime = 0;
		private String conversationId = null;

		/**
		 * etime, the upper bound, is stored as startTime, and bstime, the lower bound, as endTime;
		 * both are passed to bindTimeLine in that order.
		 */
		public TribeMessageCallback(long etime, long bstime, String conId) {
			startTime = etime;
			endTime = bstime;
			this.conversationId = conId;
		}

		@Override
		public void onSuccess(final Object... args) {
			workerHandler.post(new Runnable() {
				@Override
				public void run() {
					// The response must be exactly a message list and a reason string; anything
					// else counts as a tribe failure (code 5).
					if (args == null || args.length != 2) {
						updateResultOnError(5, conversationId);
						UTWrapper.trackPage("Page_SessionList", 65119,
								true, null, "0", String.valueOf(SystemClock.elapsedRealtime() - loadStartTime), null);
						return;
					}
					List<IMsg> result = (List<IMsg>) args[0];
					String reason = (String) args[1];
					List<Message> list = convertMessages(result);
					/**
					 * 先把后台返回来的时间线记录到本地
					 */
					bindTimeLine(false, startTime, endTime, result, conversationId, true);
					// Posts a one-entry map keyed by this conversation and takes one unit off the
					// count.
					notifyConversationResult(conversationId, list, reason);

					long time = SystemClock.elapsedRealtime() - loadStartTime;
					UTWrapper.trackPage("Page_SessionList",
							65119, false, null, "1",
							String.valueOf(time), null);
				}
			});
		}

		@Override
		public void onError(int code, String info) {
			updateResultOnError(5, conversationId);

			//UT统计漫游数据
			long time = SystemClock.elapsedRealtime() - loadStartTime;
			UTWrapper.trackPage("Page_SessionList",
					65119, true, null, "0",
					String.valueOf(time), null);
		}

		@Override
		public void onProgress(int progress) {

		}

	}

	/**
	 * Settles one unit. With a null id or list it reports an empty map, which the P2P path uses to
	 * release a unit while still checking for completion.
	 */
	private void notifyConversationResult(final String conId, final List<Message> messageList, final String reason) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				Map<String, List<Message>> messageMap = new HashMap<String, List<Message>>();
				pendingRequestCount--;
				if (conId != null && messageList != null) {
					messageMap.put(conId, messageList);
				}
				if (callback != null) {
					callback.onSuccess(syncTime, messageMap, reason);
				}
				// On completion there is one final no-argument onSuccess, then the timeout is
				// cancelled and the manager recycled.
				if (pendingRequestCount == 0 && callback != null) {
					CrashReporter.d("", "alex.dev 批量请求消息全部结束 成功");
					callback.onSuccess();
					mainHandler.removeCallbacks(timeoutTask);
					syncTime = 0;
					pendingRequestCount = 0;
					recycle();
				}
			}
		});
	}

	private void updateResult(final Map<String, List<Message>> messageMap) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (messageMap == null || messageMap.isEmpty()) {
					return;
				}
				// Settles one unit per map entry. Example: 10 pending and a 7-entry map leaves 3.
				// The run ends here only when the count reaches 0 or below.
				pendingRequestCount -= messageMap.size();
				LogHelper.d("im@roaming", "[Roaming-updateResult]cloud conversation mTotalReqCount =" + pendingRequestCount);
				if (callback != null) {
					callback.onSuccess(syncTime, messageMap, "");
				}
				/**
				 * 表示漫游结束
				 */
				if (pendingRequestCount <= 0 && callback != null) {
					LogHelper.i("im@roaming", "[Roaming-updateResult]漫游最近联系人消息全部成功结束 !");
					LogHelper.d("im@roaming", "[Roaming-updateResult]cloud conversation recent msg success!");
					CrashReporter.d("", "alex.dev 批量请求消息全部结束 成功");
					callback.onSuccess();
					mainHandler.removeCallbacks(timeoutTask);
					syncTime = 0;
					pendingRequestCount = 0;
					recycle();
				}
			}
		});
	}

	/**
	 * Settles one unit and reports the failure: code 4 means the P2P batch, 5 a tribe request. If
	 * it was the last unit, the run still ends with onSuccess(info), so a partial failure finishes
	 * as a success.
	 */
	private void updateResultOnError(final int code, final String info) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				pendingRequestCount--;
				if (callback != null) {
					String infoStr = "";
					if (code == 4) {
						infoStr = "P2P_batch 接口失败";

					} else if (code == 5) {
						infoStr = "tribe_fast 接口失败";
					}
					LogHelper.i("im@roaming", "[Roaming-updateResultOnError]漫游最近联系人消息失败 ! 错误码：" + code + " 错误信息：" + infoStr);
					callback.onError(code, infoStr);
				}
				if (pendingRequestCount == 0 && callback != null) {
					LogHelper.i("im@roaming", "[Roaming-updateResultOnError]漫游最近联系人消息部分失败 !");
					callback.onSuccess(info);
					mainHandler.removeCallbacks(timeoutTask);
					syncTime = 0;
					pendingRequestCount = 0;
					recycle();
				}
			}
		});
	}

	/**
	 * Ends the run whatever the count: code 3 reports onSuccess(info), and any other code reports
	 * onError. It then cancels the timeout and recycles the manager.
	 */
	private void finish(final int code, final String info) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (code == 3) {
					if (callback != null) {
						callback.onSuccess(info);
					}
				} else {
					if (callback != null) {
						callback.onError(code, info);
					}
				}
				mainHandler.removeCallbacks(timeoutTask);
				syncTime = 0;
				pendingRequestCount = 0;
				recycle();
			}
		});
	}

	/**
	 * Handles the single P2P batch response, which owes timestamps.size() units. Each path removes
	 * size - 1 units quietly and lets one notify or error post take the last unit and check for
	 * completion.
	 */
	class P2PBatchMessageCallback implements IWxCallback {

		private Map<String, Long> timestamps;

		public P2PBatchMessageCallback(Map<String, Long> timestamps) {
			this.timestamps = timestamps;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(final Object... args) {
			workerHandler.post(new Runnable() {
				@Override
				public void run() {
					long start = System.currentTimeMillis();
					try {
						// A valid response has four elements: the sync time, messages keyed by
						// unprefixed id, per-id extra data, and a fourth value not read here.
						if (args != null && args.length == 4) {
							Long syncTime = (Long) args[0];
							CloudRecentMessageManager.this.syncTime = syncTime;

							Map<String, List<IMsg>> listResult = new HashMap<String, List<IMsg>>();
							Map<String, List<CloudSyncRequestTimeDuration>> durationResult = new HashMap<String, List<CloudSyncRequestTimeDuration>>();
							Map<String, List<IMsg>> netMsgs = (Map<String, List<IMsg>>) args[1];
							Map<String, String> extraResult = (Map<String, String>) args[2];

							if (netMsgs != null && !netMsgs.isEmpty()) {
								Set<Map.Entry<String, List<IMsg>>> set = netMsgs.entrySet();
								for (Map.Entry<String, List<IMsg>> entry : set) {
									String uid = entry.getKey();
									List<IMsg> netResult = entry.getValue();
									// Ids that were not requested are skipped, because no unit was
									// counted for them.
									if (!timestamps.containsKey(uid)) {
										continue;
									}

									if (extraResult != null && extraResult.containsKey(uid)) {
										String syncType = extraResult.get(uid);
									}

									String conId = uid;
									if (AccountUtils.isUnprefixedId(conId)) {
										conId = AccountUtils.addPrefix(conId);
									}
									// With bindToCloud false, bindTimeLine only merges the range
									// into the loaded timeline and registers the id; it stores no
									// messages and saves no timeline.
									listResult.put(conId, netResult);
									List<CloudSyncRequestTimeDuration> durations = bindTimeLine(true, syncTime, timestamps.get(uid), netResult, conId, false);
									durationResult.put(conId, durations);
								}
							} else {
								// An empty response still accounts for every requested conversation.
								removePendingUnits(timestamps.size() - 1);
								notifyConversationResult(null, null, null);
							}
							// Merging may drop conversations, and missing counts the requested
							// ones absent from the result. Example: 10 requested and 7 merged
							// gives missing 3. Two units are removed quietly, one by the notify
							// post, and updateResult removes the remaining 7.
							Map<String, List<Message>> merged = CloudMessageManager.mergeMessageMaps(context, listResult, null, userId);
							int missing = timestamps.size() - (merged == null ? 0 : merged.size());
							if (netMsgs != null && !netMsgs.isEmpty() && missing > 0) {
								removePendingUnits(missing - 1);
								notifyConversationResult(null, null, null);
							}
							updateResult(merged);

							long time = SystemClock.elapsedRealtime() - p2pRequestStartTime;
							UTWrapper.trackPage("Page_SessionList",
									65118,
									false, null, "1", String.valueOf(time), null);
						} else {
							// Malformed response: the whole batch is settled as one P2P failure.
							removePendingUnits(timestamps.size() - 1);
							updateResultOnError(4, userId);
							UTWrapper.trackPage("Page_SessionList",
									65118, true, null, "0", String.valueOf(SystemClock.elapsedRealtime() - p2pRequestStartTime), null);
						}
					} catch (Throwable e) {
						// Any exception while parsing, including a bad cast, is handled the same
						// way as a malformed response.
						CrashReporter.d("CloudConversationRecentMsgMgr", e.getMessage());
						removePendingUnits(timestamps.size() - 1);
						updateResultOnError(4, userId);
						long time = SystemClock.elapsedRealtime() - p2pRequestStartTime;
						UTWrapper.trackPage("Page_SessionList",
								65118,
								true, null, "0", String.valueOf(time), null);
					}
					CrashReporter.d("P2PMessageCallback ", "" + (System.currentTimeMillis() - start));
				}
			});
		}

		@Override
		public void onError(int code, String info) {
			// Runs on the network thread. As on the worker path, size - 1 units are removed
			// quietly and updateResultOnError settles the last one.
			removePendingUnits(timestamps.size() - 1);
			updateResultOnError(4, userId);
			long time = SystemClock.elapsedRealtime() - p2pRequestStartTime;
			Map<String, String> errMap = new HashMap<String, String>();
			errMap.put("code", String.valueOf(code));
			UTWrapper.trackPage("Page_SessionList",
					65118,
					true, null, "0", String.valueOf(time), errMap);
		}

		@Override
		public void onProgress(int progress) {

		}

	}

	/**
	 * Inserts the range from syncTime to endTime into the conversation's loaded local timeline.
	 * With 20 or more messages, the second bound becomes the time of the last message instead.
	 * Example: 20 messages, the last at T, inserts (syncTime, T). Messages are filtered and
	 * stored, and the timeline saved, only when bindToCloud is true.
	 */
	private List<CloudSyncRequestTimeDuration> bindTimeLine(boolean isMerge, long syncTime, long endTime, List<IMsg> result, String conId, boolean bindToCloud) {
		List<CloudSyncRequestTimeDuration> localTimeLines = RoamingTimeLineManager.getInstance(account.getBindId()).loadTimeLine(conId, userId, context);
		long endTime4Line = endTime;
		int listsize = 0;

		if (result != null && !result.isEmpty() && result.size() >= 20) {
			listsize = result.size();
			IMsg msg = result.get(result.size() - 1);
			endTime4Line = msg.getTime();
		}

		CrashReporter.d("bindTimeLine", conId + "alex.dev 合并时间 startTime == " + syncTime + " endTime == " + endTime4Line + " list.size() == " + listsize);
		RoamingTimeLineManager.getInstance(account.getBindId()).insertRange(localTimeLines, syncTime, endTime4Line);
		if (bindToCloud) {
			// Only the tribe path reaches here, and it passes isMerge false, so filterNewMessages
			// is the branch it uses.
			if (isMerge) {
				CloudMessageManager.filterAndSaveMessages(result, context, conId, userId, true, true);
			} else {
				CloudMessageManager.filterNewMessages(result, context, conId, userId, true);
			}
			RoamingTimeLineManager.getInstance(account.getBindId()).saveTimeLine(conId, localTimeLines, userId, context);
		}
		// The conversation id is registered with KeyRegistry on every call, whether or not
		// anything was saved.
		KeyRegistry.add(conId);
		return localTimeLines;
	}

	/**
	 * 消息的转换
	 */
	private List<Message> convertMessages(List<IMsg> msgs) {
		List<Message> mMsgs = new ArrayList<Message>();
		List<Message> needInsertedMessage = new ArrayList<Message>();
		if (msgs != null && msgs.size() > 0) {
			for (IMsg msg : msgs) {
				// Null records, and records the converter returns null for, are dropped; the rest
				// are marked read.
				if (msg != null) {
					Message m = null;
					m = messageConverter.convert(msg, null);
					if (m != null) {
						m.setHasRead(YWMessageType.ReadState.read);
						mMsgs.add(m);
						needInsertedMessage.add(m);
					}
				}
			}
		}
		return needInsertedMessage;
	}

	/**
	 * Releases and clears the current singleton; it does nothing when none exists.
	 */
	private static void recycle() {
		if (instance != null) {
			CrashReporter.d("recycleMgr", "alex.dev 回收同步最近消息管理器");
			instance.release();
			instance = null;
		}
	}

	/**
	 * Clearing the callback silences results still queued on the main handler. After quit, posts
	 * to the worker handler are not delivered, so late tribe or batch responses are no longer
	 * parsed.
	 */
	private void release() {
		callback = null;
		if (workerThread != null) {
			workerThread.quit();
		}
	}
}
