/*
 * Loads the @-messages of a tribe conversation by combining local database reads, done through the
 * base loader, with server fetches made through NetworkLoader. Each request is posted to a private
 * worker HandlerThread. Requests that arm a timeout also bump a static request sequence and
 * schedule a ten-second timeout on the main thread, which falls back to a local load.
 * FetchCallback drops server replies whose sequence is stale, saves new @-messages to the
 * at-message table, merges them with any local page, and then asks the server for read states.
 * ReadStateCallback writes those read states back to the database and hands the list to the caller
 * on the main thread. Static fields keep the account, context, login id and time bound of the most
 * recently constructed instance for the static helpers.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.presenter.cloud.AutoCloudChatNotify;
import com.alibaba.mobileim.lib.presenter.cloud.CloudRequestAction;
import com.alibaba.mobileim.lib.presenter.cloud.callback.ICloudAtMessageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TribeCloudAtManager extends BaseMessageLoader implements ICloudAtMessageManager {
	public static final String TAG = TribeCloudAtManager.class.getSimpleName()+"@tribe";

	/**
	 * Set only by the two overloads that take a page size or a required count; LoadMessagesTask
	 * reads it for the timeout fallback and does nothing while it is null.
	 */
	private IWxCallback callback;

	/**
	 * Holds the local part of a page while a server fetch tops it up; FetchCallback puts these
	 * messages ahead of the server results and then clears the field, and every request starts by
	 * setting it to null.
	 */
	private List<Message> cachedMessages; // 从本地数据库加载的消息

	/**
	 * Runs request dispatch and server-reply processing on workThread, so the database work in
	 * them stays off the main thread.
	 */
	private Handler workHandler;
	
	/**
	 * Owns the single pending timeout; every cancel and every reschedule of timeoutTask goes
	 * through this handler.
	 */
	private Handler mainHandler;

	private HandlerThread workThread;

	private MessageConverter messageConverter;

	/**
	 * Default count for the first overload and for the timeout fallback; the second overload has a
	 * parameter of the same name that hides this field inside its body.
	 */
	private int pageSize;
	
	/**
	 * When either this flag is true or historyEnabled is false, requests skip the server and read
	 * only local messages.
	 */
	private boolean noMoreHistory = false;
	
	private boolean historyEnabled = true;
	
	/**
	 * Filter sent with each server fetch; it is set from the caller's account at the start of a
	 * request and replaced by the second element of a successful reply.
	 */
	private String atMsgFilter = null;
	
	/**
	 * Message list handed to the local load when the timeout fallback runs; it starts empty.
	 */
	private List<YWMessage> pendingYWMessages = new ArrayList<YWMessage>();
	
	/**
	 * These static fields are overwritten by every constructor, so static helpers such as
	 * checkAtMsgReadStatus, ReadStateCallback and getLastSendTime act on the values of the latest
	 * instance.
	 */
	private static AccountSession account;
	private static Context context;
	private static String lid;
	private static long sTimeBound;
	
	/**
	 * Start time of the current fetch, in server seconds; each request resets it to zero, and
	 * LoadMessagesTask may later replace it with a loaded message's time.
	 */
	private long lastMsgTime;
	
	/**
	 * One reusable runnable, so at most one timeout is pending at any moment.
	 */
	private TimeoutRunnable timeoutTask;
	private long minTimestamp = 0;
	private long requestStartTime = 0;
	/**
	 * True while a server fetch is topping up a short local page, which tells FetchCallback to
	 * merge results instead of using the server list alone.
	 */
	private boolean hasMore = false;
	
	public TribeCloudAtManager(Context context, WxAccount loginAcount, String conversationId, YWConversationType type,
			long timeBound, int pageSize) {
		super(context, loginAcount, conversationId, type, timeBound);
		// The thread must be started before getLooper can return its looper for workHandler.
		workThread = new HandlerThread("CloudAtMessageManager");
		workThread.start();
		timeoutTask = new TimeoutRunnable();
		workHandler = new Handler(workThread.getLooper());
		mainHandler = new Handler(Looper.getMainLooper());
		// Only tribe types replace the bound with the argument; other types keep whatever the base
		// constructor stored.
		if (this.conversationType == YWConversationType.Tribe ||this.conversationType == YWConversationType.HJTribe){
			this.timeBound = timeBound;
		}
		messageConverter = new MessageConverter(context, loginAcount.getLid());
		this.pageSize = pageSize;
		initMinTimestamp();
		// Copies the final bound, so for non-tribe types the static copy comes from the base
		// value.
		sTimeBound = this.timeBound;
		account = conversation;
		TribeCloudAtManager.context = context;
		lid = loginAcount.getLid();
	}
	
	@Override
	protected List<Message> loadConversationMessages(int count) {
		return super.loadConversationMessages(count);
	}
	
	@Override
	protected List<Message> loadHistory(long startTime,
			List<Message> animaMessages, int count) {
		
		return null;
	}
	
	/**
	 * Loads local messages through the base loader and cancels the pending timeout, because a
	 * local result now exists; it runs on the worker thread or on an AsyncTask thread.
	 */
	protected List<Message> loadMessages(IWxCallback callback,
			List<YWMessage> YMessages, int count) {
		List<Message> msgList = super.loadWithCallback(callback, YMessages, count);
		mainHandler.removeCallbacks(timeoutTask);//有消息回来，取消超时任务
		return msgList;
	}
	
	/**
	 * Same as loadMessages, but it passes the local limit and the required count to the base
	 * loader.
	 */
	protected List<Message> loadMessagesWithLimit(
			IWxCallback callback, List<YWMessage> YMessages, int limit, int count) {
		List<Message> msgList = super.loadWithCallback(callback, YMessages, limit, count);
		mainHandler.removeCallbacks(timeoutTask);//有消息回来，取消超时任务
		return msgList;
	}
	
	@Override
	protected void updateMessage(Message fromMessages) {
		super.updateMessage(fromMessages);
	}
	
	
	@Override
	public void reset() {
		super.reset();
	}
	
	@Override
	public void setCloudState(final boolean enable, final IWxCallback callback) {
	}
	
	@Override
	public void setCloudPassword(String pwd, IWxCallback callback) {
	}
	
	@Override
	public void getCloudMessages(IWxCallback callback,
			AutoCloudChatNotify pNotify, List<YWMessage> YMessages,
			boolean bInternational, String laccount, boolean bBefore,
			boolean bForword, boolean bNearBy, boolean bSearch) {
		
	}
	
	@Override
	public void getCloudAtMessages(final IWxCallback callback,
			final AutoCloudChatNotify pNotify, final List<YWMessage> YMessages,
			final boolean bInternational, final String account,
			final int numMsgEachLoad, final boolean bForward,
			final boolean bBefore, final boolean bNearBy) {
		
		// Stored before posting, so the fetch that runs on the worker uses the account from this
		// call.
		this.atMsgFilter = account;
		workHandler.post(new Runnable() {
			@Override
			public void run() {
				// State is reset on the worker so that it never races with reply processing, which
				// also runs there.
				lastMsgTime = 0;//跟踪最后一次消息的服务器时间
				cachedMessages = null;
				// Only the forward path arms the timeout; the else branch fetches from the server
				// with no local fallback.
				if (bForward) {
					nextRequestSeq();
					// This overload does not set the callback field, so a timeout it arms reuses
					// the callback stored by an earlier overload, or does nothing if there is
					// none.
					postTimeoutAction(false, new TimeoutAction(getRequestSeq(),0));
					// The first three branches all read locally when the cloud is off, history is
					// unavailable or no messages per load were asked for.
					if (AppResources.getInstance().getConfig().isCloudDisabled()) {
						if (!bBefore) {
							lastMsgTime = 0;
						}
						loadMessages(callback, YMessages, pageSize);
					} else if (!historyEnabled || noMoreHistory) {// 不允许去服务器拉消息，从本地拉取
						if (!bBefore) {
							lastMsgTime = 0;
						}
						loadMessages(callback, YMessages, pageSize);
					} else if (numMsgEachLoad == 0) {
						if (!bBefore) {
							lastMsgTime = 0;
						}
						loadMessages(callback, YMessages, pageSize);
					} else if (bBefore) { 
						//获取本地消息的最后发送时间（服务器时间）
						lastMsgTime = getLastSendTime();
						// The fetch window runs back seven days in seconds from its start; for
						// example, a start of 1,500,000 gives an end of 895,200.
						fetchAtMessages(lastMsgTime, lastMsgTime-604800L, callback, pageSize);
					} else if (bNearBy) {
						getLastSendTime();
						// Server time is in milliseconds, so dividing by 1000 gives the seconds
						// the fetch window uses.
						lastMsgTime = imContext.getServerTime()/1000;
						fetchAtMessages(lastMsgTime, lastMsgTime-604800L, callback, pageSize);
					} else {
						lastMsgTime = imContext.getServerTime()/1000;
						loadMessages(callback, YMessages, pageSize);
					}
				} else {
					getLastSendTime();
					lastMsgTime = imContext.getServerTime()/1000;
					nextRequestSeq();
					fetchAtMessages(lastMsgTime, lastMsgTime-604800L, callback, pageSize);
				}
			}
		});
	}
	
	@Override
	public void getCloudAtMessages(final IWxCallback callback,
			final List<YWMessage> YMessages, final String account,
			final int numMsgEachLoad, final boolean bBefore, final int pageSize) {
		this.atMsgFilter = account;
		this.callback = callback;
		workHandler.post(new Runnable() {
			@Override
			public void run() {
				lastMsgTime = 0;
				cachedMessages = null;
				nextRequestSeq();
				postTimeoutAction(false, new TimeoutAction(getRequestSeq(),0));
				if (AppResources.getInstance().getConfig().isCloudDisabled()) {
					loadMessages(callback, YMessages, pageSize);
				} else if (!historyEnabled || noMoreHistory) {// 不允许去服务器拉消息，从本地拉取
					loadMessages(callback, YMessages, pageSize);
				} else if (numMsgEachLoad == 0) {
					loadMessages(callback, YMessages, pageSize);
				} else if (bBefore) { // 向后翻历史消息
					getLastSendTime(); // 取本地最后一条消息的发送时间
					lastMsgTime = YMessages.get(YMessages.size() - 1)
							.getTime();
					fetchAtMessages(lastMsgTime, lastMsgTime - 604800L, callback,
							pageSize);
				} else {
					// 先从本地加载，不足pageSize条时剩余部分从服务器拉取
					cachedMessages = loadMessages(callback, YMessages, pageSize);
					if (cachedMessages == null
							|| cachedMessages.size() < pageSize) {
						// A null last element falls back to the current server time as the fetch
						// start.
						lastMsgTime = YMessages.get(YMessages.size() - 1) != null ? YMessages
								.get(YMessages.size() - 1).getTime() : (imContext
								.getServerTime() / 1000);
						// Example: with pageSize 20 and 12 local messages, from is 12 and the
						// server is asked for 8; with no local result it is asked for all 20.
						int from = cachedMessages == null ? 0 : cachedMessages
								.size();
						// Makes FetchCallback merge the server messages after cachedMessages
						// instead of treating them as a fresh list.
						hasMore = true;
						fetchAtMessages(lastMsgTime, lastMsgTime - 604800L, callback,
								pageSize - from);
					}
				}
			}
		});
	}
	
	/**
	 * Works like the pageSize overload, except that local loads are capped by localCount and the
	 * target is numMsgRequired.
	 */
	@Override
	public void getCloudAtMessages(final IWxCallback callback,
			final List<YWMessage> YMessages, final String account,
			final int numMsgEachLoad, final boolean bBefore,
			final int numMsgRequired, final int localCount) {
		this.atMsgFilter = account;
		this.callback = callback;
		workHandler.post(new Runnable() {
			@Override
			public void run() {
				lastMsgTime = 0;
				cachedMessages = null;
				nextRequestSeq();
				postTimeoutAction(false, new TimeoutAction(getRequestSeq(),0));
				if (AppResources.getInstance().getConfig().isCloudDisabled()) {
					loadMessagesWithLimit(callback, YMessages, localCount, numMsgRequired);
				} else if (!historyEnabled || noMoreHistory) {// 不允许去服务器拉消息，从本地拉取
					loadMessagesWithLimit(callback, YMessages, localCount, numMsgRequired);
				} else if (numMsgEachLoad == 0) {
					loadMessagesWithLimit(callback, YMessages, localCount, numMsgRequired);
				} else if (bBefore) { // 向后翻历史消息
					getLastSendTime(); // 取本地最后一条消息的发送时间
					lastMsgTime = YMessages.get(YMessages.size() - 1)
							.getTime();
					fetchAtMessages(lastMsgTime, lastMsgTime - 604800L, callback,
							numMsgRequired);
				} else {
					// 先从本地加载，不足numMsgRequired条时剩余部分从服务器拉取
					cachedMessages = loadMessagesWithLimit(callback, YMessages,
							localCount, numMsgRequired);
					if (cachedMessages == null
							|| cachedMessages.size() < numMsgRequired) {
						// Example: with numMsgRequired 20 and 5 local messages, the server is
						// asked for 15, starting from the last given message's time.
						lastMsgTime = YMessages.get(YMessages.size() - 1) != null ? YMessages
								.get(YMessages.size() - 1).getTime() : (imContext
								.getServerTime() / 1000);
						int from = cachedMessages == null ? 0 : cachedMessages
								.size();
						hasMore = true;
						fetchAtMessages(lastMsgTime, lastMsgTime - 604800L, callback,
								numMsgRequired - from);
					}
				}
			}
		});
	}

	
	/**
	 * FetchCallback captures the sequence as it stands now, so any request started later makes
	 * this reply stale.
	 */
	private void fetchAtMessages(long startTime, long endTime,
			IWxCallback callback, int num) {
		long timeBound = this.timeBound;
		boolean isFetchAdd = false;
		NetworkLoader.getInstance().syncTribeAtMessages(conversation, timeBound, startTime, endTime, num, atMsgFilter,
				isFetchAdd, new FetchCallback(callback, getRequestSeq(), startTime, endTime));
	}
	
	@Override
	public void cancelLoadMessage(String bottomId, Object cancelId,
			AutoCloudChatNotify pNotify, IWxCallback callback) {
		
	}
	
	/**
	 * Quitting the looper stops workHandler; work posted to it after this point is not run.
	 */
	@Override
	public void recycleManager() {
		if (workThread != null) {
			workThread.quit();
		}
		Logger.d(TAG,"recycleManager, mPNotify = null");
	}

	/**
	 * Builds a request from the short login id, the current server time in seconds, and the cloud
	 * token and unique key; failures in reading the token are logged and the request is still
	 * sent.
	 */
	@Override
	public void getCloudState(final IWxCallback callback) {
		PwdParams getState = new PwdParams();
		String userid = getLoginUserId();
		long time = conversation.getServerTime() / 1000;
		getState.setActor(userid);
		getState.setNow(time);
		try {
			getState.setToken(conversation.getEgoAccount().getCloudToken(), time,
					userid);
			getState.setUniqKey(conversation.getEgoAccount().getCloudUniqKey());

		} catch (Exception e) {
			Logger.e("WxException", e.getMessage(), e);
		}
		RequestSender.send(conversation, new IWxCallback() {

			@Override
			public void onSuccess(Object... result) {
				String repStat = (String) result[0];
				try {
					JSONObject jObj = new JSONObject(repStat);
					if (jObj != null) {
						// Only code 0 reports the state. Other codes and unparsable replies report
						// an error.
						if (jObj.getInt("code") == 0) {
							JSONObject jobj = jObj.getJSONObject("result");
							String state = jobj.getString("stat");
							callback.onSuccess(state);
						} else {
							callback.onError(jObj.getInt("code"), repStat);
						}
					}
				} catch (JSONException e) {
					// A reply that cannot be parsed, or that lacks code, result or stat, is
					// reported with code 0 and the parser message.
					callback.onError(0, e.getMessage());
				}
			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onError(int code, String info) {
				callback.onError(code, info);
			}
		}, 8194, getState.toJson());
	}

	/**
	 * Runs on the worker thread with the raw server list inside FetchCallback.
	 */
	public void saveMessages(List<IMsg> atMessages, String conversationId) {
		List<Message> msgs = new ArrayList<Message>();
		if (atMessages != null && atMessages.size() > 0) {
			for (IMsg item : atMessages) {
				Message itemChanged = messageConverter.convert(item, null);
				if (itemChanged != null) {
					msgs.add(itemChanged);
				}
			}
		}
		// Messages are stored twice: in the at-message table without a read-state check, and
		// through CloudMessageManager.
		filterAndSaveAtMessages(atMessages, context, conversationId, lid, true);
		// The at-message save is called with isMsgSave true, so it makes no read-state query of
		// its own; FetchCallback issues that query afterwards.
		CloudMessageManager.filterNewMessages(atMessages, context, conversationId, lid, false);
	}
	
	
	 /**
     * 筛选出数据库中尚不存在的@消息并保存到数据库
     * @param msgs
     * @param context
     * @param targetConversationId
     * @param userId
     * @param isMsgSave 为false时还会查询这些消息的已读状态
     */
    public static List<Message> filterAndSaveAtMessages(List<IMsg> msgs,
            Context context, String targetConversationId, String userId, boolean isMsgSave) {
    	// convertMessages already collapses messages that share a msgId and conversation id.
    	List<Message> messages = convertMessages(msgs, context, userId, targetConversationId);
        if (messages != null && messages.size() > 0) {
            // Builds one WHERE clause that ORs together msgId, conversationId and senderId
            // triples; since AND binds tighter than OR in SQL, each triple stays grouped.
            StringBuilder selection = new StringBuilder();
            for (int i=0;i<messages.size();i++) {
                long msgId = messages.get(i).getMsgId();
                String senderId = messages.get(i).getAuthorId();
                // The conversation id is set before it is read back, so every clause uses the
                // target conversation.
                messages.get(i).setConversationId(targetConversationId);
                messages.get(i).setHasSend(YWMessageType.SendState.received);
                String conversationId=messages.get(i).getConversationId() ;
                // Messages with an empty sender, an empty conversation or msgId 0 add no clause,
                // so they are never matched as existing and remain candidates for saving.
                if (!TextUtils.isEmpty(senderId) && !TextUtils.isEmpty(conversationId)
                        && msgId != 0) {
                    // Example with two messages: msgId=5 and conversationId='c' and senderId='a'
                    // or msgId=6 and conversationId='c' and senderId='b'.
                    if (selection.length() == 0) {
                        selection.append("msgId").append("=").append(msgId)
                                .append(" and ").append("conversationId").append("=")
                                .append(DatabaseUtils.sqlEscapeString(conversationId)).append(" and ")
                                .append("senderId").append("=")
                                .append(DatabaseUtils.sqlEscapeString(senderId));
                    } else {
                        selection.append(" or ").append("msgId").append("=")
                        .append(msgId).append(" and ").append("conversationId").append("=")
                        .append(DatabaseUtils.sqlEscapeString(conversationId)).append(" and ")
                        .append("senderId").append("=")
                        .append(DatabaseUtils.sqlEscapeString(senderId));
                    }
                }
            }

            // 封装成Map<String , Message>，用于按照msgId、senderId和conversationId快速查询
            Map<String, Message> msgMap = new LinkedHashMap<String, Message>(
                    msgs.size());
            Iterator<IMsg> iter = msgs.iterator();
            MessageConverter messageConverter = new MessageConverter(context,userId);
            while (iter.hasNext()) {
                IMsg msg = iter.next();
                if (msg != null) {
                    Message msgIm = messageConverter.convert(msg, msg.getAuthorName());
                    if (msgIm != null) {
                        msgIm.setConversationId(targetConversationId);
                        msgIm.setHasSend(YWMessageType.SendState.received);
                        long msgId = msgIm.getMsgId();
                        String conversationId = msgIm.getConversationId();                    
                        msgMap.put(""+msgId+msgIm.getAuthorId()+conversationId, msgIm);
                    }
                }
            }
            Cursor cursor = null;
            try {
                cursor = DataBaseUtils.query(context, Constract.aux.This, userId,
                        null, selection.toString(), null, null);
                // Each row already in the at-message table removes its key, so only unseen
                // messages remain in the map.
                if (cursor != null && cursor.getCount() > 0) {// 数据库中已存在的消息不再保存
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        long msgId = cursor.getLong(cursor
                                .getColumnIndex("msgId"));
                        String senderId = cursor.getString(cursor
                                .getColumnIndex("senderId"));
                        String conversationId = cursor
                                .getString(cursor.getColumnIndex("conversationId"));
                        if (msgMap.get(""+msgId+senderId+conversationId) != null) {
                        	msgMap.remove(""+msgId+senderId+conversationId);
                        }
                        cursor.moveToNext();
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Only messages whose atFlag is above zero are kept for saving and returned.
            messages = new ArrayList<Message>();
           
            for (Map.Entry<String,Message> entry: msgMap.entrySet()){
                if(entry.getValue()!=null&&entry.getValue().getAtFlag()>0){
                    messages.add(entry.getValue());
                }
            }
            saveAtMessagesToDb(context, messages, isMsgSave, userId);
            if (!isMsgSave) {
                //查询消息的已读与未读状态
                List<IMsg> checkMsgs = new ArrayList<IMsg>();
                if (messages.size() > 0) {
                	checkMsgs = new ArrayList<IMsg>(messages);
                }
                // Uses sequence 0 and a null callback, so the read states are written to the
                // database but reported to no one.
                checkAtMsgReadStatus(checkMsgs, new ReadStateCallback(checkMsgs, 0, null));
            }
        }
		return messages;
    }

    /**
     * Every message gets the cloud flag before its row values are taken; all rows go to the
     * database in a single insert call.
     */
    private static void saveAtMessagesToDb(Context context, List<Message> msgs, boolean isMsgSave, String userId) {
        int size = msgs.size();
        if (size > 0) {
            ContentValues[] values = new ContentValues[size];
            for (int i = 0; i < size; i++) {
                Message msg = msgs.get(i);
                if (msg != null&&msg.getAtFlag()>0) {
                    msg.setCloud(true);
                    values[i] = msg.getAtMsgContentValues();

                    // The _sqlReplace flag travels with each row to DataBaseUtils.bulkInsert. The caller
                    // passes only messages with atFlag above zero, so every element of values is
                    // set.
                    values[i].put("_sqlReplace", true);
                }
            }
            Logger.d(TAG, "values length:" + values.length);

            DataBaseUtils.insert(context, Constract.aux.This, userId, values);
        }
    }
	
	/**
     * 更新@我的消息的已读/未读状态  
     */
    private static void updateReadStates(Context context, String userId,List<IMsg> checkMsgs) {
        if (checkMsgs==null||checkMsgs.size()==0) {
            return;
        }
        for (IMsg msg:checkMsgs) {
            String[] whereArgs = new String[] {
                String.valueOf(msg.getMsgId()) };
            ContentValues time = new ContentValues();
            time.put("readState",msg.isAtMsgHasRead() ? 1 : 0);
            // MessageItem counts come from thing() and of(), Message counts from its getters; any
            // other IMsg type updates readState only.
            if (msg instanceof MessageItem) {
                time.put("readCount", ((MessageItem)msg).thing());
                time.put("unReadCount", ((MessageItem)msg).of());
            } else if (msg instanceof Message) {
                time.put("readCount", ((Message)msg).getReadCount());
                time.put("unReadCount", ((Message)msg).getUnreadCount());
            }
            DataBaseUtils.update(context, Constract.aux.This, userId,
                    "msgId=?", whereArgs, time);
        }
    }
    
	/**
	 * The author id must be non-null. Ids starting with iwangxin, u or cntaobao are returned
	 * unchanged, ids with the custom prefix are shortened, and all others go through
	 * convertUserId.
	 */
	private static String getAuthorKey(IMsg message) {
		String senderId = message.getAuthorId();
		if (senderId.startsWith("iwangxin") || senderId.startsWith("u")
				|| message.getAuthorId().startsWith("cntaobao")) {
		} else if (message.getAuthorId().startsWith(AccountUtils.getCustomPrefix())) {
			senderId = AccountUtils.getShortUserId(message.getAuthorId());
		} else {
			senderId = AccountUtils.convertUserId(message.getAuthorId());
		}
		return senderId;
	}
    
    protected String getLoginUserId() {
		return AccountUtils.getShortUserId(conversation.getBindId());
	}
    
    /**
	 * 查询数据库中最近一条@消息的发送时间，不早于当前服务器时间前推7天
	 * @return
	 */
	private long getLastSendTime() {
	    long result =this.imContext.getServerTime() / 1000 - 604800L;
		Cursor cursor = null;
		try {
			cursor = DataBaseUtils.query(context, Constract.aux.This, lid,
					new String[] { "sendTime" }, null, null,
					"msgId" + " desc limit 1");
			if (cursor != null && cursor.moveToFirst()) {// recent first
				long sendTime = cursor.getLong(cursor
						.getColumnIndex("sendTime"));
				if (sendTime > result) {// 晚于当前时间前推7天时取该发送时间
                    result = sendTime;
                }
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
    
	/**
	 * Converts server messages and stamps them with this conversation, skipping null items and
	 * items that fail to convert.
	 */
	private List<IMsg> convertToMessages(List<IMsg> dbMessages) {
		List<IMsg> results = new ArrayList<IMsg>();
		if (dbMessages != null && dbMessages.size() > 0) {
			for (IMsg item : dbMessages) {
				if (item != null) {
					Message itemChanged = messageConverter.convert(item, null);
					if (itemChanged != null) {
						itemChanged.setConversationId(conversationId);
						results.add(itemChanged);
					}
				}
			}
		}
		return results;
	}

	/**
	 * Example: with the server at 2,000,000, a stored 0 or 1,000,000 gives 1,395,200, while a
	 * stored 1,600,000 is kept.
	 */
	private void initMinTimestamp() {
		long lastMsgTime = conversation.getCloudGetQStatBTime();
		if (lastMsgTime <= 0) {
			minTimestamp = imContext.getServerTime() / 1000 - 604800L;
		} else if (lastMsgTime > imContext.getServerTime() / 1000 - 604800L) {
			minTimestamp = lastMsgTime;
		} else {
			minTimestamp = imContext.getServerTime() / 1000 - 604800L;
		}
	}

	/**
	 * Shared by every instance; a result whose captured sequence differs from the current value is
	 * dropped.
	 */
	private static int requestSeq = 0;

	private synchronized static int getRequestSeq() {
		return requestSeq;
	}

	private synchronized void nextRequestSeq() {
		requestSeq++;
	}
	
	private synchronized void logTimeout(int retCode, long startTime, long endTime) {
		if(IMChannel.This) {
			Logger.d(TAG, "漫游消息失败, retCode = " + retCode + ", startTime = " + startTime + ", endTime = " + endTime);
		}
		switch (retCode) {
		default:
			return;
		}
	}

	/**
	 * Runs on the main thread: it cancels any pending timeout, optionally bumps the sequence, then
	 * schedules the action to fire after 10,000 ms.
	 */
	private void postTimeoutAction(final boolean increaseSeq, final TimeoutAction action) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				mainHandler.removeCallbacks(timeoutTask);
				if (increaseSeq) {
					nextRequestSeq();
				}
				timeoutTask.setAction(action);
				mainHandler.postDelayed(timeoutTask, 10000);
			}
		});
	}

	/**
	 * Fires only if no newer request began after it was armed. It bumps the sequence so that a
	 * late server reply is dropped, then starts a local load under the new sequence.
	 */
	class TimeoutAction implements CloudRequestAction {
		private int requestSeq = 0;
		private long startTime=0;
		public TimeoutAction(int requestSeq,long startTime) {
			this.requestSeq = requestSeq;
			this.startTime = startTime;
		}
		@Override
		public void doAction() {
			if (requestSeq != getRequestSeq()) {
				return;
			}
			nextRequestSeq();
			if(IMChannel.This) {
				Logger.d(TAG, "TimeOutAction");
			}
			new LoadMessagesTask(getRequestSeq(),startTime).execute();
		}
	}

	/**
	 * The action is cleared after running, so running again does nothing until setAction supplies
	 * a new one.
	 */
	class TimeoutRunnable implements Runnable {
		private TimeoutAction action;
		private TimeoutRunnable() {
		}
		@Override
		public void run() {
			if (action != null) {
				action.doAction();
			}
			action = null;
		}
		public void setAction(TimeoutAction action) {
			this.action = action;
		}
	}

	class FetchCallback implements IWxCallback {
		private final IWxCallback userCallback;
		private int requestSeq = 0;
		private long startTime=0;
		private long endTime=0;
		private FetchCallback(IWxCallback callback, int requestSeq,long startTime,long endTime) {
			userCallback = callback;
			this.requestSeq = requestSeq;
			this.startTime = startTime;
			this.endTime = endTime;
		}
		@Override
		public void onSuccess(final Object... result) {
			// Elapsed time is measured from requestStartTime with the monotonic clock and sent to
			// tracking with the result.
			long lusetime = SystemClock.elapsedRealtime() - requestStartTime;
			UTWrapper.trackPage("Page_TribeChatAtMsgs",65122,false,null,String.valueOf(1),String.valueOf(lusetime),null);
			mainHandler.removeCallbacks(timeoutTask);
			workHandler.post(new Runnable() {
				@Override
				public void run() {
					// This check runs on the worker thread, after any timeout fallback has bumped
					// the sequence.
					if (requestSeq != getRequestSeq()) {
						return;//如果有额外漫游请求，忽略服务器返回
					}
					// A valid reply has exactly two elements, the message list and the new filter
					// string; any other shape is reported as an error.
					if (result != null && result.length == 2) {
						List<IMsg> eggServer = (List<IMsg>) result[0];
						String atMsgFilter = (String) result[1];
						if (eggServer != null) {
							TribeCloudAtManager.this.atMsgFilter = atMsgFilter;
							saveMessages(eggServer, conversationId);
							// With no local page and no top-up, the server list alone goes to the
							// read-state query.
							if (cachedMessages == null && !hasMore) {
								checkAtMsgReadStatus(eggServer, new ReadStateCallback(eggServer, requestSeq, userCallback));
							} else {
								hasMore = false;
								List<IMsg> messages = convertToMessages(eggServer);
								if (cachedMessages != null) {
									// Local messages go first, so the caller receives the local
									// part followed by the server part.
									messages.addAll(0, cachedMessages);
								}
								cachedMessages = null;
								// An empty merged list is reported right away; the read-state
								// query is still issued with it.
								if (messages.size()==0&&userCallback != null) {
									userCallback.onSuccess(messages);
								}
								checkAtMsgReadStatus(messages, new ReadStateCallback(messages, requestSeq, userCallback));
							}
						}
					} else {
						if (userCallback != null) {
							userCallback.onError(0, "漫游消息失败");
						}
						logTimeout(0,startTime, endTime);
                    }
				}
			});
		}
		/**
		 * The error reaches the caller on the thread that called back, not on the main thread;
		 * only the logging is moved to the worker.
		 */
		@Override
		public void onError(final int code, String info) {
			long lusetime = SystemClock.elapsedRealtime() - requestStartTime;
			mainHandler.removeCallbacks(timeoutTask);
			UTWrapper.trackPage("Page_TribeChat",65122,true,null,String.valueOf(0),String.valueOf(lusetime),null);
			if (userCallback != null) {
				userCallback.onError(0, "漫游消息失败");
			}
			workHandler.post(new Runnable() {
				@Override
				public void run() {
					logTimeout(code, startTime, endTime);
				}
			});
		}
		@Override
		public void onProgress(int progress) {
		}
	}

    /**
     * Sends author key and msgId pairs. If no instance has set the account, or the time bound is
     * 0, it returns without a request, so the callback never fires.
     */
    public static void checkAtMsgReadStatus(List<IMsg> messageList, IWxCallback callback) {
        if (account == null||sTimeBound==0) {
        	return;
        }
        List<List<Object>> checkList = new ArrayList<List<Object>>();
        for (IMsg msg:messageList) {
            List<Object> entity = new ArrayList<Object>();
            entity.add(getAuthorKey(msg));
            entity.add(msg.getMsgId());
            checkList.add(entity);
        }
        Logger.d(TAG, "checkAtMsgIsReallyRead()---list:" + checkList.toString());
        NetworkLoader.getInstance().syncTribeAtMsgUnReadCount(account, callback, sTimeBound, checkList);
    }
	
	/**
	 * Returns null for null input. Duplicates by msgId and conversation id keep their first
	 * position in the map but take the value of the last one seen.
	 */
	private static List<Message> convertMessages(List<IMsg> msgs,
			Context context, String userId, String conversationId) {
		List<Message> messages = null;
		if (msgs != null) {
			MessageConverter messageConverter = new MessageConverter(
					context, userId);
			Map<String, Message> msgMap = new LinkedHashMap<String, Message>(
					msgs.size());
			messages = new ArrayList<Message>();
			Iterator<IMsg> iter = msgs.iterator();
			IMsg msg = null;
			while (iter.hasNext()) {
				msg = iter.next();
				if (msg != null) {
					Message msgIm = messageConverter.convert(msg,
							msg.getAuthorName());
					if (msgIm != null) {
						msgIm.setConversationId(conversationId);
						msgMap.put(msgIm.getMsgId() + msgIm.getConversationId(),
								msgIm);
					}
				}
			}
			for (Map.Entry<String,Message> entry: msgMap.entrySet()){
	            messages.add(entry.getValue());
	        }
		}
		return messages;
	}
	
    /* 查询@消息已读状态的回调，更新消息及数据库后回调结果 */
    static class ReadStateCallback implements IWxCallback {

        private IWxCallback userCallback;
        private int seq;
        private List<IMsg> msgs;

        public ReadStateCallback(List<IMsg> msgList, int seq, IWxCallback callback) {

            msgs = msgList;
            this.seq = seq;
            userCallback = callback;
        }

        @Override
        public void onSuccess(Object... result) {

            try {
                JSONObject jsonObject = new JSONObject(result[0].toString());
                JSONArray msgsArray = null;
                Logger.d(TAG, "result[0].toString():" + result[0].toString());
                if (jsonObject.has("result")) {
                    JSONObject resultObject = jsonObject.getJSONObject("result");
                    if (resultObject.has("msgs")) {
                        msgsArray = resultObject.getJSONArray("msgs");
                        for (int i=0;i<msgsArray.length(); i++) {
                            JSONObject eachSend = msgsArray.getJSONObject(i);
                            for (IMsg message : msgs) {
                                // Messages with direction 1 get a read flag from the read field;
                                // messages with direction 0 get read and unread counts.
                                if (message.getDirection() == 1 && message.getMsgId() == eachSend.getLong("uuid")) {
                                    if (eachSend.getInt("read") == 1) {
                                        message.setAtMsgHasRead(true);
                                    } else {
                                        message.setAtMsgHasRead(false);
                                    }
                                }
                                if (message.getDirection() == 0 && message.getMsgId() == eachSend.getLong("uuid")) {
                                    if (message instanceof MessageItem) {
                                        ((MessageItem) message).mine(eachSend.getInt("read"));
                                        ((MessageItem) message).From(eachSend.getInt("unread"));
                                    } 
                                    if (message instanceof Message) {
                                        ((Message) message).setReadCount(eachSend.getInt("read"));
                                        ((Message) message).setUnreadCount(eachSend.getInt("unread"));
                                    }
                                } 
                            }
                        }
                    }
                }
                // Database rows are updated only when the server returned at least one entry.
                if (msgsArray != null && msgsArray.length() > 0) {
                	updateReadStates(context, lid, msgs);
                }
                // The caller is notified on the main thread, and only if no newer request has
                // started.
                if (seq == getRequestSeq()) {
                	new Handler(Looper.getMainLooper()).post(
			            new Runnable() {
							@Override
							public void run() {
								if (userCallback != null) {
                                    userCallback.onSuccess(msgs);
                                }
								
							}
                        });
                	Logger.d(TAG, "漫游消息成功回调执行:resultCallback.onSuccess(msgList)：");
                }
            } catch (JSONException e) {
                // A malformed reply is only printed; no callback fires.
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int arg0, String arg1) {
            if (userCallback != null) {
                userCallback.onError(arg0, arg1);
            }
        }

        @Override
        public void onProgress(int arg0) {
            
        }
        
    }
	
	/**
	 * Local fallback used by the timeout. doInBackground runs on an AsyncTask thread and
	 * onPostExecute on the main thread.
	 */
	class LoadMessagesTask extends AsyncTask<Void, Void, List<Message>> {
		
		private int requestSeq = 0;
		private long startTime=0;
		
		public LoadMessagesTask(int requestSeq,long startTime) {
			this.requestSeq = requestSeq;
			this.startTime = startTime;
		}
		
		@Override
		protected List<Message> doInBackground(Void... params) {
			if (startTime != 0) {
				lastMsgTime = startTime;
			}
			List<Message> msgList = null;
			if (callback == null) {
				return null;
			}
			msgList = loadMessages(callback, pendingYWMessages, pageSize);

			if (msgList != null && !msgList.isEmpty()) {
				// The first loaded message sets lastMsgTime for later requests.
				lastMsgTime = msgList.get(0).getTime();
			}
			return msgList;
		}
		
		@Override
		protected void onPostExecute(List<Message> msgList) {
			// A result whose sequence was superseded is dropped; a delivered non-null list bumps
			// the sequence so any server reply still in flight is ignored.
			if (requestSeq != getRequestSeq()) {
				return;
			}
			if (msgList != null) {
				if (callback != null) {
					callback.onSuccess(msgList);
				}
				nextRequestSeq();
			}
			super.onPostExecute(msgList);
		}
		
	}

}
