/*
 * Pages a conversation's server-side roaming history into the local database and hands each page
 * to an AutoCloudChatNotify listener as a numeric result code plus messages. Sync decisions run on
 * a private HandlerThread, while listener callbacks and the 10-second timeout run on the main
 * looper. A shared request sequence number lets each stage drop callbacks that belong to a
 * superseded request. A persisted timeline of synced time ranges decides, in continueSync, whether
 * the next page comes from the local store or from a network query of the next unsynced gap. Each
 * network page is deduplicated, saved and recorded on that timeline before continueSync runs
 * again, and static helpers skip rows already stored and write the rest with replace semantics.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.cloud.itf.CloudSyncRequestTimeDuration;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.presenter.account.IIMConfig;
import com.alibaba.mobileim.lib.presenter.cloud.AutoCloudChatNotify;
import com.alibaba.mobileim.lib.presenter.cloud.CloudRequestAction;
import com.alibaba.mobileim.lib.presenter.cloud.ICloudMessageManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps per-conversation paging state (offsetTime, nextKey, the timeline and the first-pull flags)
 * in instance fields that are changed from the work thread, the main thread and caller threads;
 * only the request sequence accessors and a few methods are synchronized.
 */
public class CloudMessageManager extends BaseMessageLoader implements ICloudMessageManager {

    private static final String TAG = CloudMessageManager.class.getSimpleName();

    /**
     * Notify types passed to postLocalMessages and queryFromLocal; each picks which result code is
     * reported and whether the shared cache list is used for the local query. typeMerge is used by
     * continueSync when checking whether local data already covers the next page.
     */
    private final int typeInitial = 2, typeOlder = 3, typeServer = 4;
    private final int typeRetry = 5, typeLocal = 6, typeMerge = 7;

    /**
     * One timeline helper per conversation bind id, shared through getInstance.
     */
    private RoamingTimeLineManager roamingManager;
    /**
     * syncKey, lastSeq, requestEndTime and syncType hold the arguments of the latest
     * requestCloudContext call.
     */
    private String syncKey;
    private long lastSeq, requestEndTime;
    private int syncType;

    /**
     * Builds a manager from the account alone and relies on the base class for conversation
     * fields; unlike the other constructor it loads no timeline and sets no peer id, tribe id,
     * page size or @-message manager.
     */
    public CloudMessageManager(Context ctx, LoginAccount acc) {
        super(ctx, acc);
        // workThread is set by a field initializer, and field initializers run right after super()
        // returns, so the thread exists when it is started here; getLooper waits until that
        // thread's looper is ready before the work Handler is built on it.
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        roamingManager = RoamingTimeLineManager.getInstance(conversation.getBindId());
        messageConverter = new MessageConverter(ctx, acc.getLid());
        imConfig = imContext.getInternalConfig();
        initTimeLineStart();
        // The preference is read on the work thread, so until this task runs alwaysGetFromLocal
        // keeps its default false.
        workHandler.post(new Runnable() {
            @Override public void run() {
                alwaysGetFromLocal = imConfig.getBooleanPrefs(context, "CloudMessageAlwaysGetFromLocal", false);
            }
        });
    }

    public CloudMessageManager(String convId, Context ctx, LoginAccount acc, YWConversationType convType, long tribeId,
                               String peerUserId, int pageSize) {
        super(ctx, acc, convId, convType, tribeId);
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        roamingManager = RoamingTimeLineManager.getInstance(conversation.getBindId());
        messageConverter = new MessageConverter(ctx, acc.getLid());
        // P2P and SHOP conversations are queried by peer id with its prefix stripped, tribe types
        // by tribe id; any other type sets neither, and syncTimeRange then sends no request for
        // it.
        if (conversationType == YWConversationType.P2P || conversationType == YWConversationType.SHOP) {
            this.peerUserId = AccountUtils.stripPrefix(peerUserId);
        } else if (conversationType == YWConversationType.Tribe || conversationType == YWConversationType.HJTribe) {
            this.tribeId = tribeId;
        }
        this.pageSize = pageSize;
        imConfig = imContext.getInternalConfig();
        initTimeLineStart();
        // Posted first on the work looper, which runs tasks in order, so the timeline is loaded
        // before any sync task that getCloudMessagesInternal posts later to the same thread.
        workHandler.post(new Runnable() {
            @Override public void run() {
                timeDurations = roamingManager.loadTimeLine(conversationId, lid, context);
                alwaysGetFromLocal = imConfig.getBooleanPrefs(context, "CloudMessageAlwaysGetFromLocal", false);
            }
        });
        cloudAtManager = new TribeCloudAtManager(ctx, acc, convId, convType, tribeId, pageSize);
    }

    /**
     * A non-null notifyRef marks a request in flight: initManagerCallback refuses a new one, and
     * it is cleared once the final result is delivered. The reference is weak, so a collected
     * listener turns deliveries into no-ops.
     */
    private WeakReference<AutoCloudChatNotify> notifyRef;
    private IWxCallback notifyCallback;
    /**
     * Runs every sync decision and database step posted through workHandler; recycleManager quits
     * it.
     */
    private HandlerThread workThread = new HandlerThread("CloudMessageManager");
    private Handler workHandler;

    /**
     * Single shared timeout task: scheduleTimeout swaps its action and re-posts it, so at most one
     * timeout is pending on the main handler.
     */
    private TimeoutRunnable timeoutRunnable = new TimeoutRunnable();
    /**
     * Set by requestCloudContext and cleared by getCloudMessagesInternal or after LocalLoadTask
     * reports error 9; while it is set, LocalLoadTask loads no page.
     */
    private boolean timedOut;

    /**
     * Callback of the latest requestCloudContext call; it receives error 9 when that request times
     * out.
     */
    private IWxCallback cloudCallback;

    private TribeCloudAtManager cloudAtManager;
    /**
     * Mirrors the CloudMessageAlwaysGetFromLocal preference; when true an opened window is served
     * local pages (typeLocal) unless the channel settings path takes precedence.
     */
    private boolean alwaysGetFromLocal = false;
    /**
     * Cleared by result code 24 or by server failure 4 and set again by code 23; while false,
     * requests from an opened window get local typeLocal pages.
     */
    private boolean pullEnabled = true;

    /**
     * 漫游可拉取的最早时间（秒）
     */
    private long monthStartTime;
    private String peerUserId;
    private long tribeId;
    /**
     * Page size for both network queries and local pages; a result shorter than this is read as
     * the end of the range.
     */
    private int pageSize;
    /**
     * 时间轴上的时间块[同步,未同步]
     */
    private List<CloudSyncRequestTimeDuration> timeDurations;
    /**
     * Paging cursor in seconds: local queries start from it and each delivered local page moves it
     * to that page's first message time. Zero means unset, which continueSync replaces with the
     * current server time.
     */
    private long offsetTime = 0L;
    /**
     * Once set, nothing in this class clears it, so every later continueSync on this manager reads
     * from the local store.
     */
    private boolean exceedServerCache = false; //是否超过漫游缓存时间段
    private Handler mainHandler;
    private boolean batchSuccess;
    /**
     * Server paging key from the last network page, sent with the next query; recordSyncRange
     * clears it when a page comes back shorter than pageSize.
     */
    private String nextKey = null;
    private boolean firstPullDone;
    /**
     * Index 0 is a placeholder whose time is the offset the list belongs to, followed by delivered
     * messages carrying exactly that time; it is handed to loadHistory along with the offset.
     */
    private List<Message> cachedMessages = new ArrayList<>();
    /**
     * Time of the first message the caller already shows, or 0 when it shows none; queryFromLocal
     * never starts later than it.
     */
    private long firstMsgTime;

    /**
     * Bumped whenever a request is superseded, cancelled, timed out or finished; callbacks,
     * timeouts and local loads capture it and act only while it is still current.
     */
    private int requestSeq = 0;
    private MessageConverter messageConverter;
    private IIMConfig imConfig;

    /**
     * 用户第一次下拉时，在聊天窗口打开的时候，开始的时间
     */
    private long initialOffsetTime;

    /**
     * 是否存在向中间查消息的情况
     */
    private boolean hasIntermediateMsgs;
    /**
     * 聊天窗口是否已经打开
     */
    private boolean chatWindowOpened = false;

    /**
     * Result held back during an opened window's 500 ms grace period. -1 means nothing is held;
     * any other value, including 88 when the period ends empty, lets postFinishMessages deliver
     * directly.
     */
    private List<Message> pendingMessages;
    private int pendingResultCode = -1;

    /**
     * elapsedRealtime when the latest network query was sent; MessageSyncCallback measures request
     * time from it.
     */
    private long requestStartTime;

    /**
     * 是否在请求漫游上下文
     */
    private boolean cloudSyncing = false;

    /**
     * Registers notify and callback for a new request and returns true, or answers at once and
     * returns false. An empty conversation id reports code 0; a request already in flight makes
     * the registered listener receive code 8 with the new callback; a null notify or callback
     * makes the registered listener, if any, receive code 0. Only the true path bumps the sequence
     * and, for an opened window, starts the 500 ms grace period.
     */
    private boolean initManagerCallback(IWxCallback callback,
                                        AutoCloudChatNotify notify, boolean chatWindowOpened) {
        boolean ret = false;
        if (TextUtils.isEmpty(conversationId)) {
            if (IMChannel.This) {
                Logger.d(TAG, "会话id为空，漫游失败！");
            }
            // notifyRef is not set on this path, so the code 0 reaches a listener only if an
            // earlier one is still registered.
            postFinishMessages(0, null);
        } else {
            if (notify != null && callback != null) {
                if (notifyRef != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (notifyRef != null) {
                                AutoCloudChatNotify temp = notifyRef.get();
                                if (temp != null) {
                                    Logger.d(TAG, "正在请求");
                                    temp.onFinishSync(
                                            conversationId,
                                            8,
                                            null, callback);
                                }
                            }
                        }
                    });
                } else {
                    // Bumping the sequence before registering makes callbacks and timeouts left
                    // from any earlier request stale.
                    nextRequestSeq();
                    notifyRef = new WeakReference<>(notify);
                    notifyCallback = callback;
                    Logger.d(TAG, "initManagerCallback, notify = " + notify + ", mPNotify = " + notifyRef);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (notifyRef != null) {
                                AutoCloudChatNotify temp = notifyRef.get();
                                if (temp != null) {
                                    temp.onStartAutoSync(notifyCallback);
                                }
                            }
                        }
                    });
                    // Results arriving in the first 500 ms are held by postFinishMessages. When
                    // the delay ends, a held result is flushed; otherwise 88 is stored so the next
                    // result goes out unheld. Example: code 1 arrives at 200 ms and is held with
                    // pendingResultCode 1; at 500 ms it is re-posted and delivered because
                    // pendingResultCode is no longer -1.
                    if (chatWindowOpened) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (pendingResultCode != -1) {
                                    postFinishMessages(pendingResultCode, pendingMessages);
                                } else {
                                    pendingResultCode = 88;
                                }
                            }
                        }, 500);
                    }
                    ret = true;
                }
            } else {
                // A null notify or callback cannot register; whichever listener is already
                // registered, if any, gets code 0 with this callback.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (notifyRef != null) {
                            AutoCloudChatNotify temp = notifyRef.get();
                            if (temp != null) {
                                Logger.d(TAG, "请求失败");
                                temp.onFinishSync(
                                        conversationId,
                                        0,
                                        null, callback);
                            }
                        }
                    }
                });
            }
        }
        return ret;
    }

    /**
     * Runs on the main thread, the same thread that fires the timeout, so removal and re-posting
     * don't overlap a firing. The previous timeout is replaced and the new one fires after 10
     * seconds unless a delivery or failure path removes it first.
     */
    private void scheduleTimeout(final boolean updateSeq, final TimeoutAction action) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mainHandler.removeCallbacks(timeoutRunnable);
                if (updateSeq) nextRequestSeq();
                timeoutRunnable.setAction(action);
                mainHandler.postDelayed(timeoutRunnable, 10 * 1000);//10s
            }
        });
    }

    /**
     * Reports a result code and page to the registered listener on the main thread. Codes 23 and
     * 24 toggle pullEnabled right away on the caller's thread, before the post.
     */
    private void postFinishMessages(final int resultCode, final List<Message> messages) {
        if (resultCode == 23) {
            pullEnabled = true;
        } else if (resultCode == 24) {
            pullEnabled = false;
        }

        mainHandler.post(new Runnable() {
            @Override public void run() {
                if (IMChannel.This) {
                    Logger.d(TAG, "获取漫游消息成功, resultCode = " + resultCode);
                    if (messages != null) {
                        Logger.d(TAG, "msgSize = " + messages.size());
                    }
                }
                // Delivery goes ahead when the grace period has ended or a result is already held
                // (pending value other than -1), for the cancel code 21, or when the window is not
                // open. Otherwise the newest result replaces any held one and waits for the 500 ms
                // task.
                if (pendingResultCode != -1 || resultCode == 21 || !chatWindowOpened) {
                    if (notifyRef != null) {
                        AutoCloudChatNotify temp = notifyRef.get();
                        if (temp != null) {
                            // Delivering cancels the timeout and unregisters the listener, so
                            // later results for this request find notifyRef null and are dropped.
                            mainHandler.removeCallbacks(timeoutRunnable);
                            if (messages != null && !messages.isEmpty()) {
                                // The listener receives a copy, so clearing or reusing
                                // pendingMessages afterwards does not touch what it holds.
                                temp.onFinishSync(conversationId, resultCode, new ArrayList<>(messages),
                                        notifyCallback);
                            } else {
                                temp.onFinishSync(conversationId, resultCode, null, notifyCallback);
                            }
                            pendingMessages = null;
                            pendingResultCode = -1;
                            notifyRef = null;
                            notifyCallback = null;
                            Logger.d(TAG, "postFinishMessages, mPNotify = null");
                        }
                        // The cache is filled on the work thread with the messages sharing the
                        // first message's time; this runs even when the listener was already
                        // collected.
                        workHandler.post(new Runnable() {
                            @Override public void run() {
                                if (messages != null && !messages.isEmpty()) {
                                    fillCachedMessages(messages, messages.get(0).getTime());
                                }
                            }
                        });
                    }
                } else {
                    if (pendingMessages == null) {
                        pendingMessages = new ArrayList<>();
                    }
                    pendingMessages.clear();
                    if (messages != null) {
                        pendingMessages.addAll(messages);
                    }
                    pendingResultCode = resultCode;
                }
            }
        });
    }

    /**
     * Marks part of the requested range as synced and persists the timeline. A null or short page
     * means the server had nothing more, so the whole range is recorded and nextKey dropped; a
     * full page records only from startTime to the last returned message's time, leaving the rest
     * as a gap to fetch with nextKey. Example: pageSize 20, request 5000 to 1000, 20 messages
     * ending at 3000 records 5000 to 3000.
     */
    private void recordSyncRange(List<IMsg> msgList, long startTime, long endTime) {
        roamingManager.sortAndMerge(timeDurations);
        if (msgList == null || msgList.size() < pageSize) {
            // 只有当拿到的记录不足一页时才清除nextKey
            nextKey = null;
            roamingManager.insertRange(timeDurations, startTime, endTime);
        } else {
            if (msgList != null) {
                roamingManager.insertRange(timeDurations, startTime,
                        Long.valueOf(msgList.get(msgList.size() - 1).getTime()));
            }
        }
        // saveTimeLine returns the list to keep using, so the field is replaced by its result.
        timeDurations = roamingManager.saveTimeLine(conversationId, timeDurations,
                lid, context);
    }

    /**
     * Converts server messages, marks each one read and saves the new ones through the static
     * filters chosen by conversation type. It returns every converted message, including ones
     * already stored, because the filters' results are not used here; other conversation types are
     * converted but not saved.
     */
    private List<IMsg> convertMessages(List<IMsg> msgList) {
        List<IMsg> finalImsgs = new ArrayList<>();

        if (msgList != null && msgList.size() > 0) {
            for (IMsg msg : msgList) {
                if (msg != null) {
                    Message newMsg = messageConverter.convert(msg, msg.getAuthorName());
                    if (newMsg != null) {
                        // 设置消息的已读状态为已读
                        newMsg.setHasRead(YWMessageType.ReadState.read);
                        finalImsgs.add(newMsg); // 转换为新的Message
                    }
                }
            }
        }

        if (conversationType == YWConversationType.P2P || conversationType == YWConversationType.SHOP) {
            filterAndSaveMessages(finalImsgs, context, conversationId,
                    lid, true, true);
        } else if (conversationType == YWConversationType.Tribe ||
                conversationType == YWConversationType.HJTribe) {
            filterNewMessages(finalImsgs, context, conversationId,
                    lid, true);
        }
        return finalImsgs;
    }

    /**
     * 填补时光轴上的闭口段
     */
    private void fixTimeLineHole(long flag) {
        CloudSyncRequestTimeDuration freeDuration =
                roamingManager.getNextGap(timeDurations, offsetTime, false);
        Logger.d(TAG, "fixTimeLineHole, offsetTime = " + formatTime(offsetTime));
        Logger.d(TAG, "fixTimeLineHole, startTime = " + formatTime(freeDuration.getStartTime()) +
                ", endTime = " + formatTime(freeDuration.getEndTime()));
        Logger.d(TAG, "fixTimeLineHole, MONTH = " + formatTime(monthStartTime));
        if (freeDuration.getStartTime() < monthStartTime) {
            // 当前时间戳已经超出服务器的缓存时间，从本地获取
            exceedServerCache = true;
            continueSync(getRequestSeq());
        } else {
            if (timeDurations != null && !timeDurations.isEmpty() && flag > timeDurations.get(0).getStartTime()) {
                syncTimeRange(flag, timeDurations.get(0).getStartTime());
            } else {

                if (freeDuration.getEndTime() != -1) {
                    syncTimeRange(freeDuration.getStartTime(), freeDuration.getEndTime());
                } else {
                    // Reached only when the gap starts at or after monthStartTime. At exactly
                    // monthStartTime the end goes 2592000 s (30 days) further back, e.g. start
                    // 10000000 gives end 7408000; later starts end at monthStartTime.
                    long endTime = (freeDuration.getStartTime() <= monthStartTime) ? freeDuration.getStartTime() - 2592000L : monthStartTime;
                    syncTimeRange(freeDuration.getStartTime(), endTime);
                }


            }
        }
    }

    /**
     * Synchronized because it runs on the work thread and from LocalLoadTask on the main thread.
     * Example: offset 1000 with messages at 1000, 1000 and 990 leaves the placeholder plus the two
     * at 1000; a later call with offset 990 clears them first.
     */
    private synchronized void fillCachedMessages(List<Message> msgs, long offsetTime) {
        if (cachedMessages.isEmpty()) {
            cachedMessages.add(0, new Message());
            cachedMessages.get(0).setTime(offsetTime);
        } else if (cachedMessages.get(0).getTime() != offsetTime) {
            cachedMessages.clear();
            cachedMessages.add(0, new Message());
            cachedMessages.get(0).setTime(offsetTime);
        }
        for (Message msg : msgs) {
            if (msg.getTime() == offsetTime) {
                cachedMessages.add(msg);
            }
        }
    }

    /**
     * monthStartTime becomes the later of the conversation's cloud start time and server time
     * minus 2592000 s (30 days), with a non-positive cloud time treated as absent. Example: server
     * time 1700000000 s gives a floor of 1697408000; a cloud time of 1698000000 is kept,
     * 1600000000 is replaced by the floor.
     */
    private void initTimeLineStart() {
        long cloudTime = conversation.getCloudGetQStatBTime();
        if (cloudTime <= 0) {
            monthStartTime = imContext.getServerTime() / 1000 - 2592000L;
        } else if (cloudTime > imContext.getServerTime() / 1000 - 2592000L) {
            monthStartTime = cloudTime;
        } else {
            monthStartTime = imContext.getServerTime() / 1000 - 2592000L;
        }
    }

    /**
     * Sends one network page query from startTime back to endTime, both in seconds, with the
     * current nextKey; the callback captures the current request sequence so the answer is ignored
     * if the request has been superseded.
     */
    private void syncTimeRange(final long startTime, final long endTime) {
        String startTimeF = formatTime(startTime);
        String endTimeF = formatTime(endTime);
        Logger.d(TAG+"@mList","startTime:"+startTimeF+"   endTime:"+endTimeF);
        if (conversationType == YWConversationType.P2P || conversationType == YWConversationType.SHOP) {
            requestStartTime = SystemClock.elapsedRealtime();
            NetworkLoader.getInstance().queryP2PMessages(
                    conversation, peerUserId, startTime, endTime, pageSize, nextKey, true,
                    new MessageSyncCallback(getRequestSeq(), startTime, endTime, true, false));
            if (IMChannel.This) {
                Logger.d(TAG, "开始漫游单聊消息"  + ", userId = " + peerUserId +
                        ", startTime =" + startTimeF + ", endTime = " + endTimeF +
                        ", msgCount = " + pageSize + ", needVerify = " + true);
            }
        } else if (conversationType == YWConversationType.Tribe || conversationType == YWConversationType.HJTribe) {
            Logger.i(TAG, "sync tribe msg");
            requestStartTime = SystemClock.elapsedRealtime();
            NetworkLoader.getInstance().queryTribeMessages(
                    conversation, tribeId, startTime, endTime, pageSize, nextKey, true,
                    new MessageSyncCallback(getRequestSeq(), startTime, endTime, false, false));
            if (IMChannel.This) {
                Logger.d(TAG, "开始漫游群聊消息"  + "tribeId = " + tribeId +
                        ", startTime =" + startTimeF + ", endTime = " + endTimeF +
                        ", msgCount = " + pageSize +  ", needVerify = " + true);
            }
        }
    }

    /**
     * Synchronized because failure callbacks and password errors run it from separate work-thread
     * tasks. With no live listener nothing is reported or continued. Codes 6, 4 and 5 get their
     * own handling; 0 and any other code fall back to the first local page (typeInitial).
     */
    private synchronized void onSyncFailed(int ret, long startTime, long endTime) {
        if (IMChannel.This) {
            Logger.d(TAG, "漫游消息失败, retCode = " + ret + ", startTime = " +
                    formatTime(startTime) + ", endTime = " + formatTime(endTime));
        }
        if (notifyRef == null || notifyRef.get() == null) {
            if (notifyRef == null)
                Logger.d(TAG, "mPNotify = null");
            else
                Logger.d(TAG, "mPNotify.get() = null");
            return;
        }
        switch (ret) {
            case 6: {
                // Handled like paging past the server's window: continueSync then reads from the
                // local store.
                exceedServerCache = true;
                continueSync(getRequestSeq());
                break;
            }
            case 0:
                postLocalMessages(typeInitial);
                break;
            case 4:
                // Stops the timeout and makes in-flight work stale before the local fallback;
                // pulling stays disabled until code 23 enables it again.
                mainHandler.removeCallbacks(timeoutRunnable);
                nextRequestSeq();
                pullEnabled = false;
                postLocalMessages(typeLocal);
                // Posted after the local page's own delivery post; if that delivery already
                // unregistered the listener, code 10 is not sent.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (notifyRef != null) {
                            AutoCloudChatNotify temp = notifyRef.get();
                            if (temp != null) {
                                Logger.d(TAG, "漫游状态没有开启, 漫游消息失败");
                                temp.onFinishSync(conversationId,
                                        10, null, notifyCallback);
                            }
                        }
                    }
                });
                break;
            case 5:
                mainHandler.removeCallbacks(timeoutRunnable);
                nextRequestSeq();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (notifyRef != null) {
                            AutoCloudChatNotify temp = notifyRef.get();
                            if (temp != null) {
                                Logger.d(TAG, "当前请求的认证校验失效，需重新设置");
                                temp.onFinishSync(conversationId,
                                        9, null, notifyCallback);
                            }
                            // The listener is unregistered even when it was already collected.
                            notifyRef = null;
                        }
                    }
                });
                break;
            default:
                postLocalMessages(typeInitial);
                break;
        }
    }

    /**
     * 密码校验
     */
    private void checkCloudPassword(String password, IWxCallback callback) {
        // The outcome arrives in PasswordVerifyCallback, which reports code 20 or 0 to the
        // listener.
        NetworkLoader.getInstance().verifyPassword(conversation, password, new PasswordVerifyCallback(callback));
    }

    /**
     * 从本地获取一页消息，并按类型回调结果
     *
     * @param notifyType
     */
    private void postLocalMessages(final int notifyType) {
        if (IMChannel.This) {
            Logger.d(TAG, "开始从本地漫游消息，type = " + notifyType);
        }
        // Loads one local page before offsetTime and moves offsetTime to its first message's time
        // so the next page continues from there; an empty page leaves the cursor where it was.
        List<Message> showList = queryFromLocal(offsetTime, cachedMessages, pageSize, notifyType);
        if (!showList.isEmpty()) {
            offsetTime = showList.get(0).getTime();
        }
        if (IMChannel.This) {
            Logger.d(TAG, "mOffsetTime = " + offsetTime);
        }
        // Maps the notify type and first-pull state to a result code; in typeOlder, typeRetry and
        // typeLocal a page shorter than pageSize signals the end. Example: typeOlder after the
        // first pull with pageSize 20 gives 3 for 12 messages and 4 for 20.
        switch (notifyType) {
            case typeInitial:
                postFinishMessages(4, showList);
                break;
            case typeOlder:
                if (firstPullDone) {
                    if (showList.size() < pageSize) {
                        postFinishMessages(3, showList);
                    } else {
                        postFinishMessages(4, showList);
                    }
                } else {
                    // Before the first pull completes the code follows the batch outcome: 40 when
                    // it failed, 26 when intermediate messages exist, 1 otherwise.
                    if (!batchSuccess) {
                        postFinishMessages(40, showList);
                    } else {
                        if (batchSuccess && hasIntermediateMsgs) {
                            postFinishMessages(26, showList);
                        } else {
                            postFinishMessages(1, showList);
                        }
                    }
                }
                break;
            case typeServer:
                postFinishMessages(17, showList);
                break;
            case typeRetry:
                if (!firstPullDone) {
                    postFinishMessages(28, showList);
                } else {
                    if (showList.size() < pageSize) {
                        postFinishMessages(19, showList);
                    } else {
                        postFinishMessages(18, showList);
                    }
                }
                break;
            case typeLocal:
                //如果未开启漫游
                if (showList.size() < pageSize) {
                    postFinishMessages(34, showList);
                } else {
                    postFinishMessages(33, showList);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes seconds, not milliseconds, and formats in the device time zone with the legacy Date
     * getters, which need +1900 for the year and +1 for the zero-based month; the result only goes
     * to log lines.
     */
    private String formatTime(long time) {
        Date date = new Date(time * 1000);
        return "" + (date.getYear() + 1900) + "/" + (date.getMonth() + 1) + "/"
                + date.getDate() + "/" + date.getHours()
                + ":" + date.getMinutes() + ":" + date.getSeconds();
    }


    /**
     * Synchronized because the sequence is read and bumped from several threads.
     */
    private synchronized int getRequestSeq() {
        return requestSeq;
    }

    private synchronized void nextRequestSeq() {
        ++requestSeq;
    }

    /**
     * 两组会话消息分别去重入库，按会话返回处理后的消息
     *
     * @param messageMap       会话id到消息的map
     * @param blockMessageMap  会话id到消息的map
     * @param selfAccountId    自己的用户id
     * @return
     */
    static Map<String, List<Message>> mergeMessageMaps(Context mContext, Map<String, List<IMsg>> messageMap,
                                                       Map<String, List<IMsg>> blockMessageMap, String selfAccountId) {
        // Each conversation's list is deduplicated and saved inside filterAndSaveMessages, then
        // all resulting messages are written again in one replace call. A conversation whose
        // filter returned null maps to an empty list, and a key present in both maps ends up with
        // the block map's list.
        List<Message> messagesToDb = new ArrayList<>();
        Map<String, List<Message>> result = new HashMap<>();
        if (messageMap != null && !messageMap.isEmpty()) {
            for (Map.Entry<String, List<IMsg>> entry : messageMap.entrySet()) {
                List<Message> messageList = filterAndSaveMessages(entry.getValue(), mContext, entry.getKey(),
                        selfAccountId, true, false);
                if (messageList != null) {
                    result.put(entry.getKey(), messageList);
                } else {
                    result.put(entry.getKey(), new ArrayList<Message>());
                }
                if (messageList != null && !messageList.isEmpty()) {
                    messagesToDb.addAll(messageList);
                }
            }
        }
        if (blockMessageMap != null && !blockMessageMap.isEmpty()) {
            for (Map.Entry<String, List<IMsg>> entry : blockMessageMap.entrySet()) {
                List<Message> messageList = filterAndSaveMessages(entry.getValue(), mContext, entry.getKey(), selfAccountId,
                        true, false);
                if (messageList != null) {
                    result.put(entry.getKey(), messageList);
                } else {
                    result.put(entry.getKey(), new ArrayList<Message>());
                }
                if (messageList != null && !messageList.isEmpty()) {
                    messagesToDb.addAll(messageList);
                }
            }
        }
        saveMessagesToDb(mContext, messagesToDb, true, selfAccountId);
        return result;
    }

    /**
     * 过滤出@消息
     * @param inputs
     * @return
     */
    private static List<IMsg> filterAtMessages(List<IMsg> inputs) {
        // Keeps messages whose at flag is positive, in input order; inputs must not be null.
        List<IMsg> outputs = new ArrayList<>();
        for (IMsg imsg : inputs) {
            if (imsg.getAtFlag() > 0) {
                outputs.add(imsg);
            }
        }
        return outputs;
    }

    /**
     * 去重后过滤掉库中已存在的消息，并将其余消息保存入库
     *
     * @param msgList              Imsg中的列
     * @param mContext             上下文
     * @param from                 会话
     * @param myAccountId          自己的id
     *
     * @return 处理后的message
     */
    static List<Message> filterAndSaveMessages(final List<IMsg> msgList,
                                               Context mContext, String from, String myAccountId,
                                               boolean needRemove, boolean removeAtMessages) {
        // Collapses duplicates, builds one OR-ed selection matching each candidate by message id,
        // sender and conversation (or by time when the id is 0), queries existing rows, drops
        // matches and saves the rest. Returns an empty list when msgList is null or empty.
        List<Message> ret = removeDuplicateMsgs(msgList, mContext, myAccountId, from);
        if (ret != null && ret.size() > 0) {
            StringBuilder selection = new StringBuilder();
            List<String> selectionArgs = new ArrayList<>();
            for (int i = 0; i < ret.size(); ++i) {
                long imMsgId = ret.get(i).getMsgId();
                String sendId = ret.get(i).getAuthorId();
                ret.get(i).setConversationId(from);
                ret.get(i).setHasSend(YWMessageType.SendState.received);
                long time = ret.get(i).getTime();
                // A message with an id but an empty sender or conversation adds no clause, so no
                // stored row is looked up for it and it stays in the result.
                if (!TextUtils.isEmpty(sendId) && !TextUtils.isEmpty(from) && imMsgId != 0) {
                    if (selection.length() == 0) {
                        selection.append("messageId").append("=?")
                                .append(" and ").append("sendId").append("=?")
                                .append(" and ").append("conversationId").append("=?")
                                .append("");
                        selectionArgs.add(String.valueOf(imMsgId));
                        selectionArgs.add(sendId);
                        selectionArgs.add(from);
                    } else {
                        selection.append(" or ").append("messageId").append("=?")
                                .append(" and ").append("sendId").append("=?")
                                .append(" and ").append("conversationId").append("=?");
                        selectionArgs.add(String.valueOf(imMsgId));
                        selectionArgs.add(sendId);
                        selectionArgs.add(from);
                    }
                } else if (imMsgId == 0) {
                    if (selection.length() == 0) {
                        selection.append("time").append("=?")
                                .append(" and ").append("sendId").append("=?")
                                .append(" and ").append("conversationId").append("=?");
                        selectionArgs.add(String.valueOf(time));
                        selectionArgs.add(sendId);
                        selectionArgs.add(from);
                    } else {
                        selection.append(" or ").append("time").append("=?")
                                .append(" and ").append("sendId").append("=?")
                                .append(" and ").append("conversationId").append("=?");
                        selectionArgs.add(String.valueOf(time));
                        selectionArgs.add(sendId);
                        selectionArgs.add(from);
                    }
                }
            }

            MessageConverter messageConverter = new MessageConverter(mContext, myAccountId);
            // Rebuilt from the raw input with the author id as converter argument and keyed by id,
            // author and conversation joined as a string, e.g. 42, abc and c1 give 42abcc1; the
            // cursor loop rebuilds the same key from stored columns.
            LinkedHashMap<String, Message> sendMessages = new LinkedHashMap<>(msgList.size());
            for (IMsg imsgMsg : msgList) {
                if (imsgMsg != null) {
                    Message um = messageConverter.convert(imsgMsg, imsgMsg.getAuthorId());
                    if (um != null) {
                        um.setConversationId(from);
                        um.setHasSend(YWMessageType.SendState.received);
                        sendMessages.put(um.getMsgId() + um.getAuthorId() + um.getConversationId(), um);
                    }
                }
            }

            Cursor cursor = null;
            try {
                // Bound arguments come three per clause, in the order the clauses were appended.
                cursor = DataBaseUtils.query(mContext, Constract.com3.This, myAccountId, null,
                        selection.toString(), selectionArgs.toArray(new String[selectionArgs.size()]), null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        long messageId = cursor.getLong(cursor.getColumnIndex("messageId"));
                        String sendId = cursor.getString(cursor.getColumnIndex("sendId"));
                        String conversationId = cursor.getString(cursor.getColumnIndex("conversationId"));
                        // A stored row with the same key means the message is already saved, so it
                        // is dropped from what gets written.
                        if (sendMessages.get(messageId + sendId + conversationId) != null) {
                            sendMessages.remove(messageId + sendId + conversationId);
                        }
                        cursor.moveToNext();
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // The result keeps the order in which keys were first seen.
            ret = new ArrayList<>();
            for (Map.Entry<String, Message> entry : sendMessages.entrySet()) {
                ret.add(entry.getValue());
            }
            saveMessagesToDb(mContext, ret, needRemove, myAccountId);
        }
        return ret;
    }

    /**
     * 去掉重复的消息
     *
     * @param msgList
     * @param mContext
     * @param myAccountId
     * @param from
     * @return
     */
    private static List<Message> removeDuplicateMsgs(final List<IMsg> msgList, Context mContext,
                                                     String myAccountId, String from) {
        // Converts with the author name argument and keeps one message per id, author and
        // conversation key; a later duplicate replaces the earlier value but keeps its position.
        // Returns an empty list, not null, for null input.
        long t1 = System.currentTimeMillis();
        List<Message> ret;
        if (msgList != null) {
            MessageConverter messageConverter = new MessageConverter(mContext, myAccountId);
            LinkedHashMap<String, Message> sendMessages = new LinkedHashMap<>(msgList.size());
            ret = new ArrayList<>();
            for (IMsg imsgMsg : msgList) {
                if (imsgMsg != null) {
                    Message um = messageConverter.convert(imsgMsg, imsgMsg.getAuthorName());
                    if (um != null) {
                        um.setConversationId(from);
                        sendMessages.put(um.getMsgId() + um.getAuthorId() + um.getConversationId(), um);
                    }
                }
            }

            // 消息去重
            for (Map.Entry<String, Message> entry : sendMessages.entrySet()) {
                ret.add(entry.getValue());
            }

            Logger.d(TAG, "rmDupSingleMsgs, time = " + (System.currentTimeMillis() - t1));
        } else {
            ret = new ArrayList<>();
        }
        return ret;
    }

    private static void saveMessagesToDb(Context mContext, List<Message> list,
                                         boolean removeAtMessages, String myAccountId) {
        // Marks each message as cloud-sourced and writes all rows in one replace call; a null
        // element leaves its slot in the array null.
        int size = list.size();
        if (size > 0) {
            ContentValues[] values = new ContentValues[size];
            for (int i = 0; i < size; ++i) {
                Message msg = list.get(i);
                if (msg == null) continue;

                msg.setCloud(true);
                values[i] = msg.getContentValues();
                values[i].put("_sqlReplace", true);
            }
            DataBaseUtils.replace(mContext, Constract.com3.This, myAccountId, values);
        }
    }

    /**
     * 先暂存@消息，再去重、过滤掉库中已存在的消息，并将其余消息保存入库
     *
     * @param msgList              Imsg中的列
     * @param mContext             上下文
     * @param from                 会话
     * @param myAccountId          自己的id
     * @param needRemove           为true时先保存@消息
     * @return 处理后的message
     */
    public static List<Message> filterNewMessages(final List<IMsg> msgList,
                                                  Context mContext, String from, String myAccountId,
                                                  boolean needRemove) {

        // 先把@消息暂存一次
        List<IMsg> atImMsgList = filterAtMessages(msgList);
        // When needRemove is true and the batch holds @ messages, the whole batch goes to
        // TribeCloudAtManager with the negated flag before regular filtering. filterAtMessages
        // needs a non-null msgList.
        if (atImMsgList != null && atImMsgList.size() > 0 && needRemove) {
            TribeCloudAtManager.filterAndSaveAtMessages(msgList, mContext, from, myAccountId, !needRemove);
        }
        // Unlike removeDuplicateMsgs, dedupeMsgs returns null for null input, and this method then
        // returns that null.
        List<Message> ret = dedupeMsgs(msgList, mContext, myAccountId, from);

        if (ret != null && ret.size() > 0) {
            StringBuilder selection = new StringBuilder();
            List<String> selectionArgs = new ArrayList<>();
            for (int i = 0; i < ret.size(); ++i) {
                long imMsgId = ret.get(i).getMsgId();
                String sendId = ret.get(i).getAuthorId();
                ret.get(i).setConversationId(from);
                ret.get(i).setHasSend(YWMessageType.SendState.received);
                String conversationId = ret.get(i).getConversationId();
                long time = ret.get(i).getTime();
                Logger.d(TAG, "msgContent = " + ret.get(i).getContent() +
                        ", msgId = " + imMsgId);
                // Same clause rules as filterAndSaveMessages: id, sender and conversation when all
                // are present, time otherwise when the id is 0.
                if (!TextUtils.isEmpty(sendId) && !TextUtils.isEmpty(conversationId) && imMsgId != 0) {
                    if (selection.length() == 0) {
                        selection.append("messageId").append("=?")
                                .append(" and ").append("sendId").append("=?")
                                .append(" and ").append("conversationId").append("=?");
                        selectionArgs.add(String.valueOf(imMsgId));
                        selectionArgs.add(String.valueOf(sendId));
                        selectionArgs.add(String.valueOf(conversationId));
                    } else {
                        selection.append(" or ").append("messageId").append("=?")
                                .append(" and ").append("sendId").append("=?")
                                .append(" and ").append("conversationId").append("=?");
                        selectionArgs.add(String.valueOf(imMsgId));
                        selectionArgs.add(String.valueOf(sendId));
                        selectionArgs.add(String.valueOf(conversationId));
                    }
                } else if (imMsgId == 0) {
                    if (selection.length() == 0) {
                        selection.append("time").append("=?")
                                .append(" and ").append("sendId").append("=?")
                                .append(" and ").append("conversationId").append("=?");
                        selectionArgs.add(String.valueOf(time));
                        selectionArgs.add(String.valueOf(sendId));
                        selectionArgs.add(String.valueOf(conversationId));
                    } else {
                        selection.append(" or ").append("time").append("=?")
                                .append(" and ").append("sendId").append("=?")
                                .append(" and ").append("conversationId").append("=?");
                        selectionArgs.add(String.valueOf(time));
                        selectionArgs.add(String.valueOf(sendId));
                        selectionArgs.add(String.valueOf(conversationId));
                    }
                }
            }

            // Keys here use the author name converter argument, matching dedupeMsgs, and must
            // equal the keys rebuilt from the cursor for stored rows to be dropped.
            LinkedHashMap<String, Message> sendMessages = new LinkedHashMap<>(msgList.size());
            Iterator<IMsg> iterator = msgList.iterator();
            MessageConverter messageConverter = new MessageConverter(mContext, myAccountId);
            while (iterator.hasNext()) {
                IMsg imsgMsg = iterator.next();
                if (imsgMsg != null) {
                    Message um = messageConverter.convert(imsgMsg, imsgMsg.getAuthorName());
                    if (um != null) {
                        um.setConversationId(from);
                        um.setHasSend(YWMessageType.SendState.received);
                        sendMessages.put(um.getMsgId() + um.getAuthorId() + um.getConversationId(), um);
                    }
                }
            }

            Cursor cursor = null;
            try {
                cursor = DataBaseUtils.query(mContext, Constract.com3.This, myAccountId, null,
                        selection.toString(), selectionArgs.toArray(new String[selectionArgs.size()]), null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        long messageId = cursor.getLong(cursor.getColumnIndex("messageId"));
                        String sendId = cursor.getString(cursor.getColumnIndex("sendId"));
                        String conversationId = cursor.getString(cursor.getColumnIndex("conversationId"));
                        if (sendMessages.get(messageId + sendId + conversationId) != null) {
                            sendMessages.remove(messageId + sendId + conversationId);
                        }
                        cursor.moveToNext();
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            ret = new ArrayList<>();
            for (Map.Entry<String, Message> entry : sendMessages.entrySet()) {
                ret.add(entry.getValue());
            }

            saveMessagesToDb(mContext, ret, needRemove, myAccountId);
        }
        return ret;
    }


    /**
     * 消息去重，只是去掉List<IMsg> 有重复的消息
     *
     * @param imsgList    需要去重的msgList
     * @param mContext
     * @param accountId
     * @param conversationId
     * @return
     */
    private static List<Message> dedupeMsgs(List<IMsg> imsgList, Context mContext,
                                            String accountId, String conversationId) {
        // Same collapsing as removeDuplicateMsgs, but a null list returns null.
        List<Message> ret = null;
        if (imsgList != null) {
            MessageConverter messageConverter = new MessageConverter(mContext, accountId);
            LinkedHashMap<String, Message> sendMessages = new LinkedHashMap<>(imsgList.size());
            ret = new ArrayList<>();
            for (IMsg imsgMsg : imsgList) {
                if (imsgMsg != null) {
                    Message um = messageConverter.convert(imsgMsg, imsgMsg.getAuthorName());
                    if (um != null) {
                        um.setConversationId(conversationId);
                        sendMessages.put(um.getMsgId() + um.getAuthorId() + um.getConversationId(), um);
                    }
                }
            }

            // 消息去重
            for (Map.Entry<String, Message> entry : sendMessages.entrySet()) {
                ret.add(entry.getValue());
            }
        }
        return ret;
    }

    /**
     * Cancels the pending timeout and bumps the sequence so any sync in flight is ignored, then
     * verifies; a null password or callback reports code 0 instead.
     */
    public void verifyCloudPassword(final String cloudPwd, final IWxCallback callback) {
        mainHandler.removeCallbacks(timeoutRunnable);
        nextRequestSeq();
        if (cloudPwd != null && callback != null) {
            checkCloudPassword(cloudPwd, callback);
        } else {
            postFinishMessages(0, null);
        }
    }

    /**
     * Resets paging to the current server time and an empty cache, then loads a local page with
     * offset 0 passed to loadHistory. A Tribe conversation with local messages then fetches the
     * server range from now back to the page's last message time; every other case reports code 16
     * with the local page.
     */
    private void loadLocalOnOpen(final int requestSeq) {
        offsetTime = imContext.getServerTime() / 1000;
        cachedMessages.clear();

        List<Message> msgs = loadHistory(0, cachedMessages, pageSize);

        if (IMChannel.This) Logger.d(TAG, "开始从本地获取漫游消息！");
        if ((conversationType == YWConversationType.Tribe)
                && msgs != null && msgs.size() > 0) {
            Message msg = msgs.get(msgs.size() - 1);
            syncTimeRange(imContext.getServerTime() / 1000, msg.getTime());
        } else {
            postFinishMessages(16, msgs);
        }
    }

    /**
     * Entry point for one page request. Registration happens on the caller's thread and routing on
     * the work thread: a closed window gets a local page, while an opened window arms the 10 s
     * timeout and then picks the settings-enabled local path, a retry local page, continuing an
     * earlier sync, an @ pull from now, or computing the offset from the caller's messages first.
     */
    public void getCloudMessagesInternal(final IWxCallback callback,
                                         final AutoCloudChatNotify notify, final List<YWMessage> messages,
                                         final boolean batchSuccess,
                                         final String listEndTimeHasNoMinutes,
                                         final boolean firstPull,
                                         final boolean viewHasBeenOpened,
                                         final boolean isFirstPullSyncRequest,
                                         final boolean atPull) {

        if (!initManagerCallback(callback, notify, viewHasBeenOpened)) {
            if (callback != null) {
                callback.onError(0, "initManagerCallback return false");
            }
            return;
        }
        // Clears the context-request flag, so a timeout for this request loads and delivers a
        // local page rather than reporting error 9.
        timedOut = false;

        if (messages != null && messages.size() > 0) {
            firstMsgTime = messages.get(0).getTime();
        } else {
            firstMsgTime = 0;
        }

        workHandler.post(new Runnable() {
            @Override
            public void run() {
                CloudMessageManager.this.batchSuccess = batchSuccess;

                CloudMessageManager.this.firstPullDone = isFirstPullSyncRequest;

                CloudMessageManager.this.chatWindowOpened = viewHasBeenOpened;

                CloudMessageManager.this.hasIntermediateMsgs = false;

                CloudMessageManager.this.initialOffsetTime = 0;

                // Before the first pull, the caller's first message time becomes the starting
                // offset for local paging.
                if (!CloudMessageManager.this.firstPullDone && messages != null && !messages.isEmpty()) {
                    CloudMessageManager.this.initialOffsetTime = messages.get(0).getTime();
                }

                final long temp = CloudMessageManager.this.initialOffsetTime;
                if (viewHasBeenOpened) {
                    // No bump here, so the timeout acts only if no delivery removes it within 10 s
                    // and the sequence is unchanged; it then loads a local page from the initial
                    // offset.
                    scheduleTimeout(false, new TimeoutAction(getRequestSeq(), temp));
                    // With the channel settings enabled the request is served locally and reported
                    // as code 17.
                    if (ChannelManager.getInstance().getSettings().isEnabled()) {
                        if (!firstPullDone) offsetTime = temp;
                        postLocalMessages(typeServer);
                    } else if (pullEnabled && !alwaysGetFromLocal) {
                        if (firstPull) {
                            if (!firstPullDone) offsetTime = temp;
                            postLocalMessages(typeRetry);
                        } else {
                            if (firstPullDone) {
                                Logger.d(TAG,"mIsBatchSuccess = " + batchSuccess + ""
                                        + "第一次下拉成功完成，开始走正常的云端化消息收取逻辑");
                                continueSync(getRequestSeq());
                            } else if (atPull) {
                                offsetTime = imContext.getServerTime() / 1000;
                                // An @ pull starts from the current server time and covers
                                // everything back to monthStartTime.
                                syncTimeRange(offsetTime, monthStartTime);
                            } else {
                                Logger.d(TAG,"mIsBatchSuccess = " + batchSuccess + "没有开始第一次下拉 || 第一次下拉没成功，设定OffsetTime");
                                CloudSyncRequestTimeDuration validDuration =
                                        roamingManager.getFirstGap(timeDurations);

                                // Places the offset against the first recorded gap; this also sets
                                // hasIntermediateMsgs, which later picks code 26 and an empty
                                // cache list.
                                offsetTime = computeOffsetTime(new ArrayList<YWMessage>(messages),
                                        validDuration);
                                Logger.d(TAG,"mNextKey = " + nextKey +
                                        ", mOffsetTime = " + formatTime(offsetTime));
                                continueSync(getRequestSeq());
                            }
                        }
                    } else {
                        if (!firstPullDone) offsetTime = temp;
                        postLocalMessages(typeLocal);
                    }
                } else {
                    Logger.d(TAG,"mIsBatchSuccess = " + batchSuccess + "打开聊天窗口，开始从本地获取漫游消息");
                    loadLocalOnOpen(getRequestSeq());
                }
            }
        });

    }

    /**
     * Picks the next page. Past the server window it pages locally; with no timeline yet it
     * queries from offsetTime (now when unset) back to monthStartTime; otherwise it reads a local
     * page and delivers it only when the page is full and the timeline covers offsetTime down to
     * the page's first message time, else it fetches the hole.
     */
    private void continueSync(final int requestSeq) {

        if (IMChannel.This) {
            Logger.d(TAG, "漫游开启时间：" + formatTime(conversation.getCloudGetQStatBTime()));
        }
        if (exceedServerCache) {
            postLocalMessages(typeOlder);
            Logger.d(TAG, "超出服务器缓存时间，开始从本地获取消息");
        } else {
            if (timeDurations.isEmpty()) {
                if (offsetTime == 0) offsetTime =  imContext.getServerTime() / 1000;
                syncTimeRange(offsetTime, monthStartTime);
            } else {
                List<Message> msgList = queryFromLocal(offsetTime, cachedMessages, pageSize, typeMerge);
                if (msgList.isEmpty()) {
                    fixTimeLineHole(roamingManager.getFirstGap(timeDurations).getStartTime());
                } else {
                    long firstOffsetTime = msgList.get(0).getTime();
                    // Example: pageSize 20 and offsetTime 5000 with a local page starting at 4000
                    // is delivered only if the timeline contains 5000 to 4000 and the page holds
                    // 20 messages; a 15-message page triggers a network fetch instead.
                    if ((!roamingManager.containsRange(timeDurations, offsetTime, firstOffsetTime)) || msgList.size() < pageSize) {
                        fixTimeLineHole(offsetTime);
                    } else {
                        offsetTime = msgList.get(0).getTime();
                        if (firstPullDone) {
                            if (IMChannel.This)
                                Logger.d(TAG, "第一次下拉已经完成过了，走正常的漫游逻辑！");
                            postFinishMessages(1, msgList);
                        } else {
                            if (!batchSuccess) {
                                if (IMChannel.This)
                                    Logger.d(TAG, "用户第一次下拉，并且batch接口没有调用成功！");
                                postFinishMessages(40, msgList);
                            } else {
                                if (batchSuccess && hasIntermediateMsgs) {
                                    if (IMChannel.This) Logger.d(TAG, "用户第一次下拉，并且batch接口成功，并且存在向中间查消息的情况！");
                                    postFinishMessages(26, msgList);
                                } else {
                                    if (IMChannel.This) Logger.d(TAG, "用户第一次下拉，并且batch接口成功，从最后一条去重加入消息！");
                                    postFinishMessages(1, msgList);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 计算offset
     */
    private long computeOffsetTime(ArrayList<YWMessage> msgResultList,
                                   CloudSyncRequestTimeDuration validDuration
    ) {
        // The caller's list matters only when it is non-empty and the batch succeeded. If the
        // recorded range ends at or after the last message, the offset stays and intermediate
        // messages are flagged; if it ends inside the list, the offset becomes the nearest message
        // time at or after that end; otherwise the first message time is used with no intermediate
        // messages.
        long offsetTime;
        if (msgResultList != null && !msgResultList.isEmpty()
                && batchSuccess) {
            long requestEndTime = msgResultList.get(msgResultList.size() - 1).getTime();
            long requestStartTime = msgResultList.get(0).getTime();
            long endTimeInDB = validDuration.getEndTime();
            if (endTimeInDB >= requestEndTime) {
                offsetTime = this.offsetTime;
                hasIntermediateMsgs = true;
            } else if (requestStartTime < endTimeInDB) {
                // 找出endTimeInDB之后最近的一条消息的时间
                offsetTime = 0L;
                long distance = Long.MAX_VALUE;
                Iterator<YWMessage> iterator = msgResultList.iterator();

                while (iterator.hasNext()) {
                    YWMessage imMsg = iterator.next();
                    long nextEndTime = imMsg.getTime();
                    // Example: end 1000 with messages at 900, 1005 and 1020 gives gaps -100, 5 and
                    // 20, so 1005 is chosen; a gap of 0 stops at once, and with no message at or
                    // after the end the offset stays 0.
                    long gap = nextEndTime - endTimeInDB;
                    if (gap == 0) {
                        offsetTime = nextEndTime;
                        break;
                    } else if (gap > 0 && gap < distance) {
                        distance = gap;
                        offsetTime = nextEndTime;
                    }
                }

                hasIntermediateMsgs = true;
            } else {
                offsetTime = requestStartTime;
                hasIntermediateMsgs = false;
            }
        } else {
            offsetTime = this.offsetTime;
        }
        return offsetTime;
    }

    /**
     * Loads up to count messages before offset from the base class, clamping offset to the
     * caller's first message time when that is set and older. Before the first pull, with
     * intermediate messages or a failed batch, older, initial and merge queries skip the cache
     * list; typeInitial also resets the offsetTime field, not the local offset, to
     * initialOffsetTime.
     */
    protected List<Message> queryFromLocal(long offset, List<Message> list, int count, int type) {
        Logger.d(TAG + "@mList", "start in getFromLocal():  " + formatTime(offset)
                + " mStartTimeInMsgList:" + formatTime(firstMsgTime));
        if (offset > firstMsgTime && firstMsgTime != 0L) {
            offset = firstMsgTime;
        }
        if (!firstPullDone && (hasIntermediateMsgs || !batchSuccess)
                && (type == typeOlder || type == typeInitial || type == typeMerge)) {
            list = new ArrayList<>();
        }
        if (!firstPullDone && type == typeInitial && initialOffsetTime != 0L) {
            offsetTime = initialOffsetTime;
        }
        return super.loadHistory(offset,
                !firstPullDone && hasIntermediateMsgs && batchSuccess && type == typeMerge
                        ? new ArrayList<Message>() : list, count);
    }

    @Override
    public void getCloudMessages(final IWxCallback callback,
                                 final AutoCloudChatNotify notify, final List<YWMessage> messages,
                                 final boolean batchSuccess,
                                 final String listEndTimeHasNoMinutes,
                                 final boolean firstPull,
                                 final boolean viewHasBeenOpened,
                                 final boolean isFirstPullSyncRequest,
                                 boolean isAtMessage) {

        // Resets the context-sync flag and re-reads the local-only preference on each call, so a
        // change from setCloudState takes effect for this request.
        cloudSyncing = false;
        alwaysGetFromLocal = imConfig.getBooleanPrefs(context,
                "CloudMessageAlwaysGetFromLocal", false);
        Logger.d(TAG, "getCloudMessages: mIsAlwaysGetFromLocal = " + alwaysGetFromLocal);

        imContext.checkMode();
        int mode = IMChannel.acknowledge();
        // firstPull passes through only outside CLOUD_MODE and mode 2; in those two modes the
        // retry branch is never taken.
        boolean destroy = mode == TcmsConstants.IntConstants.Mode.CLOUD_MODE ? false : firstPull;
        getCloudMessagesInternal(callback, notify, messages,
                batchSuccess,
                listEndTimeHasNoMinutes, mode == 2 ? false : destroy,
                viewHasBeenOpened, isFirstPullSyncRequest, isAtMessage);
    }

    @Override
    public void cancelLoadMessage(final String cancelId, final Object requestExtendBundle,
                                  final AutoCloudChatNotify notify, final IWxCallback callback) {
        // Bumps the sequence so in-flight work is ignored and registers the given listener. The id
        // CALCEL_LOAD_MESSAGE_WITHOUT_CALLBACK reports 42, which still obeys the 500 ms holding,
        // while any other id reports 21, which is delivered at once.
        nextRequestSeq();
        notifyRef = new WeakReference<>(notify);
        notifyCallback = callback;

        if (!TextUtils.isEmpty(cancelId) && cancelId.equals("CALCEL_LOAD_MESSAGE_WITHOUT_CALLBACK")) {
            postFinishMessages(42, null);
        } else {
            postFinishMessages(21, null);
        }
    }

    @Override
    public void recycleManager() {
        // Unregisters the listener and quits the work looper; by HandlerThread.quit, tasks still
        // queued there are discarded and later posts to workHandler don't run.
        notifyRef = null;
        if (workThread != null)
            workThread.quit();
        Logger.d(TAG, "recycleManager, mPNotify = null");
    }

    /**
     * 获取漫游开关状态
     */
    @Override
    public void getCloudState(final IWxCallback callback) {
        // Asks the server for the roaming switch of the peer id, signing the request with the
        // account's cloud token at the current server time in seconds; a token failure is logged
        // and the request still goes out. A reply with code 0 passes result.stat to
        // callback.onSuccess, and any other code or a parse error goes to onError.
        PwdParams request = new PwdParams();

        String identity = getPeerId();
        long timestamp = conversation.getServerTime() / 1000;
        request.setActor(identity);
        request.setTimestamp(timestamp);
        try {
            request.setToken(conversation.getEgoAccount().getCloudToken(), timestamp, identity);
            request.setUniqKey(conversation.getEgoAccount().getCloudUniqKey());
        } catch (Exception e) {
            Logger.e("WxException", e.getMessage(), e);
        }
        RequestSender.send(conversation, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                String res = (String) result[0];
                try {
                    JSONObject jo = new JSONObject(res);
                    if (jo != null) {
                        int errCode = jo.getInt("code");
                        if (errCode == 0) {
                            JSONObject subJO = jo.getJSONObject("result");
                            String state = subJO.getString("stat");
                            callback.onSuccess(state);
                        } else {
                            callback.onError(errCode, res);
                        }
                    }
                } catch (JSONException e) {
                    callback.onError(0, e.getMessage());
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }
        }, 8194, request.toJson());
    }

    /**
     * Protected so the actor id can differ by subclass; here it is the bind id with its prefix
     * stripped.
     */
    protected String getPeerId() {
        return AccountUtils.stripPrefix(conversation.getBindId());
    }

    /**
     * 密码校验回调
     *
     */
    class PasswordVerifyCallback implements IWxCallback {

        private IWxCallback callback;

        public PasswordVerifyCallback(IWxCallback callback) {
            this.callback = callback;
        }

        /**
         * Reports code 20 to the listener, then calls the caller's callback on the main thread;
         * with a null callback nothing is reported.
         */
        @Override
        public void onSuccess(Object... results) {
            if (callback != null) {
                if (IMChannel.This) Logger.d(TAG, "漫游密码校验成功!");
                postFinishMessages(20, null);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });
            }
        }

        /**
         * Reports code 0, forwards the error on the main thread, then runs the failure handling
         * for errCode on the work thread; onSyncFailed does nothing if the code 0 delivery has
         * unregistered the listener by then.
         */
        @Override
        public void onError(final int errCode, final String errInfo) {
            if (IMChannel.This) {
                Logger.d(TAG, "漫游密码校验失败，code = " + errCode + ", info = " + errInfo);
            }
            postFinishMessages(0, null);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(errCode, errInfo);
                }
            });
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSyncFailed(errCode, endTime, startTime);
                }
            });
        }

        @Override
        public void onProgress(int progress) {

        }

        private long startTime, endTime;
    }

    /**
     * 发起消息同步请求的回调
     *
     */
    class MessageSyncCallback implements IWxCallback {
        /**
         * Sequence captured when the query was sent; results are dropped once it no longer
         * matches.
         */
        private int requestSeq;
        private long startTime, endTime;
        private boolean isP2P;
        private boolean isAtMsg;

        private MessageSyncCallback(int seq, long startTime, long endTime, boolean isP2P,
                                    boolean isAtMsg) {
            requestSeq = seq;
            this.startTime = startTime;
            this.endTime = endTime;
            this.isP2P = isP2P;
            this.isAtMsg = isAtMsg;
        }

        @Override
        public void onSuccess(final Object... result) {
            // Timing is measured from the shared requestStartTime, which holds the moment of the
            // most recent query this manager sent.
            long timeCost = SystemClock.elapsedRealtime() - requestStartTime;
            if (isP2P) {
                UTWrapper.trackPage("Page_P2PChat", 65121, false, null, "1", String.valueOf(timeCost), null);
            } else {
                if (isAtMsg) {
                    UTWrapper.trackPage("Page_TribeChatAtMsgs", 65122, false, null, "1", String.valueOf(timeCost), null);
                } else {
                    UTWrapper.trackPage("Page_TribeChat", 65122, false, null, "1", String.valueOf(timeCost), null);
                }
            }
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (requestSeq == getRequestSeq()) {
                        // A valid result is exactly a message list and the next paging key;
                        // anything else is handled as failure code 0.
                        if (result == null || result.length != 2) {
                            onSyncFailed(0, startTime, endTime);
                        } else {
                            List<IMsg> msgList = (List<IMsg>) result[0];
                            String synKey = (String) result[1];
                            if (msgList != null) {
                                // Stored before recordSyncRange, which clears it again when the
                                // page is shorter than pageSize.
                                nextKey = synKey;
                                convertMessages(msgList);

                                long startTime1 = MessageSyncCallback.this.startTime, endTime2 = MessageSyncCallback.this.endTime;

                                recordSyncRange(msgList, startTime1, endTime2);

                                // Checked again because converting and saving take time, and
                                // another thread may have superseded the request meanwhile.
                                if (requestSeq == getRequestSeq()) {
                                    continueSync(getRequestSeq());
                                    Logger.d(TAG, "漫游消息成功，msgSize = " + msgList.size()
                                            + ", nextKey = " + synKey);
                                }
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onError(final int errCode, final String errInfo) {
            long timeCost = SystemClock.elapsedRealtime() - requestStartTime;
            if (isP2P) {
                UTWrapper.trackPage("Page_P2PChat", 65121, true, null, "0", String.valueOf(timeCost), null);
            } else {
                UTWrapper.trackPage("Page_TribeChat", 65122, true, null, "0", String.valueOf(timeCost), null);
            }

            // Failures are not filtered by sequence here; onSyncFailed only checks that a listener
            // is registered.
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    onSyncFailed(errCode, startTime, endTime);
                }
            });
        }

        @Override
        public void onProgress(int progress) {

        }
    }

    /**
     * The one timeout task; each firing runs the current action once and then forgets it, so a
     * re-post without setAction does nothing.
     */
    class TimeoutRunnable implements Runnable {

        private TimeoutAction timeoutAction;

        @Override
        public void run() {
            if (timeoutAction != null) {
                timeoutAction.doAction();
            }
            timeoutAction = null;
        }

        public void setAction(TimeoutAction action) {
            timeoutAction = action;
        }

    }

    /**
     * Fallback load run when a request times out: reads a local page on an AsyncTask background
     * thread and, if the sequence still matches, delivers it as code 2 on the main thread.
     */
    class LocalLoadTask extends AsyncTask<Void, Void, List<Message>> {
        private int requestSeq = 0;
        private long targetTime = 0;

        public LocalLoadTask(int seq, long targetTime) {
            requestSeq = seq;
            this.targetTime = targetTime;
        }

        @Override
        protected List<Message> doInBackground(Void... params) {
            return loadInBackground(params);
        }

        protected List<Message> loadInBackground(Void... params) {
            List<Message> msgList = null;
            // While a context request is flagged no page is loaded; the null result leads
            // onLoadFinished to report error 9.
            if (timedOut) return msgList;

            // Before the first pull the page starts at the timeout's recorded time, unless that
            // time is 0.
            if (!firstPullDone && targetTime != 0) {
                offsetTime = targetTime;
            }
            msgList = loadHistory(offsetTime, cachedMessages, pageSize);
            if (!msgList.isEmpty()) {
                offsetTime = msgList.get(0).getTime();
            }
            return msgList;
        }

        @Override
        protected void onPostExecute(List<Message> msgList) {
            onLoadFinished(msgList);
        }

        protected void onLoadFinished(List<Message> data) {
            // Reports the context request's timeout to its callback and clears the flag.
            if (timedOut) {
                mainHandler.removeCallbacks(timeoutRunnable);
                if (cloudCallback != null) {
                    cloudCallback.onError(9, "Time out!");
                }
                Logger.d(TAG, "漫游上下文超时。");
                timedOut = false;
            }
            // Only the newest request delivers; afterwards the listener is unregistered and the
            // sequence bumped, which makes any further callbacks for this request stale.
            if (notifyRef != null && requestSeq == getRequestSeq()) {
                AutoCloudChatNotify notify = notifyRef.get();
                if (notify != null && data != null) {
                    notify.onFinishSync(conversationId, 2,
                            new ArrayList<>(data), notifyCallback);
                    pendingMessages = null;
                    pendingResultCode = -1;
                    notifyRef = null;
                    notifyCallback = null;
                    Logger.d(TAG, "onPostExecute, mPNotify = null");
                    if (!data.isEmpty()) {
                        fillCachedMessages(data, data.get(0).getTime());
                    }
                }
                nextRequestSeq();
            }
            super.onPostExecute(data);
        }
    }

    /**
     * Timeout action that falls back to a local page only if no newer request exists and a
     * listener is still registered.
     */
    class TimeoutAction implements CloudRequestAction {

        private int requestSeq = 0;
        private long requestTime = 0L;

        public TimeoutAction(int seq, long requestTime) {
            this.requestSeq = seq;
            this.requestTime = requestTime;
        }

        @Override
        public void doAction() {
            if (requestSeq != getRequestSeq() || notifyRef == null) {
                return;
            }
            // Bumping first makes the outstanding network answer stale; the LocalLoadTask is then
            // bound to the new sequence.
            nextRequestSeq();
            if (IMChannel.This) Logger.d(TAG, "TimeOutAction");
            new LocalLoadTask(getRequestSeq(), requestTime).execute();
        }
    }

    /**
     * Handles the answer to requestCloudContext: on the work thread a current request with a
     * single-element result is converted and saved, its span from first to last converted message
     * is recorded, and the converted list goes to the caller on the main thread. A stale or
     * differently shaped result delivers nothing.
     */
    class CloudContextCallback implements IWxCallback {

        private IWxCallback callback;
        private int requestSeq;

        public CloudContextCallback(IWxCallback callback, int requestSeq) {
            this.callback = callback;
            this.requestSeq = requestSeq;
        }

        @Override
        public void onSuccess(final Object... result) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (requestSeq != getRequestSeq()) return;
                    if (result != null && result.length == 1) {
                        final List<IMsg> msgList = (List<IMsg>) result[0];
                        Logger.d(TAG, "漫游消息上下文成功,消息条数：" + msgList.size());
                        List<IMsg> finalImsgs = convertMessages(msgList);

                        // recordSyncRange gets the converted list, so fewer than pageSize entries
                        // also clears nextKey.
                        if (finalImsgs.size() > 0)
                            recordSyncRange(finalImsgs, finalImsgs.get(0).getTime(),
                                    finalImsgs.get(finalImsgs.size() - 1).getTime());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(finalImsgs);
                                }
                            }
                        });
                    }
                }
            });
        }

        /**
         * Errors are forwarded on the main thread without a sequence check.
         */
        @Override
        public void onError(final int code, final String info) {
            Logger.d(TAG, "漫游消息上下文失败,code: " + code + " info: " + info);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(code, info);
                    }
                }
            });
        }

        @Override
        public void onProgress(int progress) {

        }
    }

    /**
     * Switching the state off forces local-only loading and persists that under the preference key
     * getCloudMessages re-reads; no server call is made and callback is not invoked.
     */
    @Override
    public void setCloudState(boolean openState, IWxCallback callback) {
        alwaysGetFromLocal = !openState;
        imConfig.setBooleanPrefs(context, "CloudMessageAlwaysGetFromLocal",
                alwaysGetFromLocal);
        Logger.d(TAG, "setCloudState: mIsAlwaysGetFromLocal = " + alwaysGetFromLocal);
    }

    @Override
    public void setCloudPassword(String password, IWxCallback callback) {
        verifyCloudPassword(password, callback);
    }

    /**
     * Fetches messages around a point in time, passing isTribe negated as the P2P flag. Flags the
     * timeout path to report error 9, bumps the sequence so older callbacks go stale, and arms the
     * 10 s timeout bound to the new sequence with request time 0.
     */
    public void requestCloudContext(IWxCallback callback, boolean isTribe, int numContext, long ts,
                                    String methodKey, long requestEndTime, int authFlag) {
        syncKey = methodKey;
        lastSeq = ts;
        syncType = numContext;
        cloudSyncing = true;
        this.requestEndTime = requestEndTime;
        cloudCallback = callback;

        timedOut = true;
        nextRequestSeq();
        scheduleTimeout(false, new TimeoutAction(getRequestSeq(), 0));

        // The callback captures the same sequence as the timeout; if the timeout fires first while
        // a listener is registered, it bumps the sequence and this answer is then dropped.
        NetworkLoader.getInstance().getCloudContext(imContext.getWXContext(),
                tribeId, ts, methodKey, requestEndTime,
                authFlag, numContext,
                !isTribe,
                new CloudContextCallback(callback, getRequestSeq()));
    }
}
