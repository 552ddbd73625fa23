/*
 * Presents one chat screen on top of the IM SDK. initConversation finds or creates a conversation
 * from the Bundle extras, and initMessages (called through attachListView) registers listeners,
 * takes the shared messages list and asks for the first page. Results arrive in
 * MessageLoadCallback, which positions the list and later flushes a pending message. Incoming
 * items reach messageListener, which refreshes the adapter, may acknowledge mentions and scrolls.
 * The expected order is construct, initConversation, setAdapter, attachListView, and
 * removeListeners at teardown; the listeners use adapter and listView without null checks.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.cloud.YWCloudManager;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.IYWSecurityListener;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWFileMessageBody;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.kit.chat.view.IChattingDetailView;
import com.alibaba.mobileim.kit.chat.view.IListView;
import com.alibaba.mobileim.kit.common.IMPushNotificationHandler;
import com.alibaba.mobileim.kit.common.IWwAsyncBaseAdapter;
import com.alibaba.mobileim.kit.imageviewer.ShowImageActivity;
import com.alibaba.mobileim.lib.model.httpmodel.NetWorkState;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.ITribeConversation;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.ui.WxChattingActvity;
import com.alibaba.mobileim.utility.IMConstants;
import com.alibaba.wxlib.log.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class ChattingPresenter
{
  private static final String TAG = ChattingPresenter.class.getSimpleName();
  /**
   * Bound to the main looper, so SDK callbacks that may run on other threads post their dialog and
   * view work through it.
   */
  protected Handler mainHandler = new Handler(Looper.getMainLooper());
  protected Activity activity;
  /**
   * Holds the last message built by sendPendingMessage; nothing in this class reads it back.
   */
  private Message pendingMessage;
  private IChattingDetailView chattingDetailView;
  protected Bundle arguments;
  protected View rootView;
  /**
   * True once initConversation found no existing conversation and went to its creation branch;
   * isCreatedConversation exposes it.
   */
  private boolean createdConversation;
  /**
   * Unread count captured by initMessages before the conversation is marked read, so it keeps the
   * count from the moment the chat opened; 0 until then.
   */
  private int unreadCount;
  /**
   * Chooses what an incoming item does: true scrolls the list to its end, false calls
   * listView.onInvisibleItemComing instead.
   */
  private boolean autoScroll;
  protected IListView listView;
  protected IWwAsyncBaseAdapter adapter;
  protected BaseConversation conversation;
  /**
   * Text and subtype queued by setPendingMessage and sent after a page load; an empty text means
   * nothing is queued.
   */
  private String pendingText;
  private int pendingSubType;
  /**
   * Number of messages asked for per page, read from the integer resource aliwx_once_read_msg_size
   * in initConversation.
   */
  private int pageSize;
  /**
   * Cleared by showLoadingIfPending and set by MessageLoadCallback.onSuccess; the posted runnable
   * shows the loading view only while it is still false.
   */
  private boolean messagesLoaded;
  protected String chatSource;
  /**
   * Shared with the adapter through attachListView; the positions given to onMessageClick and
   * showMessageMenu are indexes into this list.
   */
  protected List<YWMessage> messages;
  /**
   * Empty string stands for no resolved conversation; every failed path of initConversation resets
   * it to "".
   */
  protected volatile String conversationId = "";
  protected IYWConversationService conversationManager;
  protected YWCloudManager cloudManager;
  protected String draftText;
  private NetWorkState networkState;

  /**
   * Returns 0 before initMessages runs, and the opening count afterwards, even after the
   * conversation has been marked read.
   */
  public int getUnreadCount() {
    return this.unreadCount;
  }

  /**
   * Only stores its inputs; no SDK call happens until initConversation.
   */
  public ChattingPresenter(Activity paramActivity, Bundle paramBundle, View paramView, IChattingDetailView paramIChattingDetailView) {
    this.activity = paramActivity;
    this.rootView = paramView;
    this.arguments = paramBundle;
    this.chattingDetailView = paramIChattingDetailView;
    this.chatSource = "Chat";
    this.createdConversation = false;
  }

  /**
   * Returns false after finishing the activity when no conversation can be found or made, and true
   * with conversationId replaced by the conversation's own id. Reads conversationType,
   * conversationId, extraUserId, extraTribeId, extraAppKey and extraGroupId from the arguments; a
   * missing int or long extra reads as 0.
   */
  public boolean initConversation()
  {
    boolean bool2;
    int i = this.arguments.getInt("conversationType");
    this.conversationId = this.arguments.getString("conversationId");
    this.userId = this.arguments.getString("extraUserId");
    long l = this.arguments.getLong("extraTribeId");
    String str1 = this.arguments.getString("extraAppKey");
    int j = this.arguments.getInt("extraGroupId");

    // a P2P or shop chat needs either a conversation id or a user id
    if ((i == YWConversationType.P2P.getValue()) || (i == YWConversationType.SHOP.getValue()))
    {
      // Only P2P and SHOP types exit here; tribe types carry their id in extraTribeId, so empty
      // ids do not stop them.
      if ((TextUtils.isEmpty(this.conversationId)) && (TextUtils.isEmpty(this.userId)))
      {
        this.conversationId = "";
        this.activity.finish();
        bool2 = false;
        return bool2;
      }
    }

    this.networkState = ChannelManager.getInstance().getNetworkState();
    this.conversationManager = IMSdkFacade.<YWIMKit>getIMKit().getConversationService();

    // Lookup order: a Tribe type by tribe id; otherwise by conversationId when given; otherwise by
    // userId, with the app key when one is given.
    if (this.conversationManager != null)
    {
      if (i == YWConversationType.Tribe.getValue())
        this.conversation = (BaseConversation) this.conversationManager.getConversation(l);
      else {
        if (!TextUtils.isEmpty(this.conversationId)) {
          this.conversation = (BaseConversation) this.conversationManager.getConversationById(this.conversationId);
        }
        else if (!TextUtils.isEmpty(this.userId))
          if (!TextUtils.isEmpty(str1))
            this.conversation = (BaseConversation) this.conversationManager
              .getConversationByUserId(this.userId, str1);
          else {
            this.conversation = (BaseConversation) this.conversationManager
              .getConversationByUserId(this.userId);
          }
      }
    }

    this.cloudManager = IMSdkFacade.<YWIMKit>getIMKit().getIMCore().getCloudManager();
    // The integer resource is looked up by name at run time through ResourceHelper, so a missing
    // resource fails here.
    this.pageSize = this.activity.getResources().getInteger(ResourceHelper.getIdentifier(this.activity, "integer", "aliwx_once_read_msg_size"));

    // Creation fallback when lookup gave nothing: Tribe by tribe id, HJTribe by the id "tribe"
    // plus the number (tribe id 123 gives "tribe123"), then by userId as an app-key contact, an
    // EService contact when the group id is above 0, or a plain user id. If no branch applies the
    // conversation stays null and the method finishes the activity below.
    if (this.conversation == null)
    {
      if (i == YWConversationType.Tribe.getValue()) {
        this.conversation = (BaseConversation) this.conversationManager.getConversationCreater().createConversation(l);
      } else if (i == YWConversationType.HJTribe.getValue()) {
        this.conversation = (BaseConversation) this.conversationManager.getConversationCreater().createConversation("tribe" + l, YWConversationType.HJTribe);
      }
      else if (!TextUtils.isEmpty(this.userId))
        if (!TextUtils.isEmpty(str1)) {
          IYWContact contact = ContactFactory.createContact(this.userId, str1);
          this.conversation = (BaseConversation) this.conversationManager.getConversationCreater().createConversation(contact);
        } else if (j > 0){
          EServiceContact eserviceContact = new EServiceContact(this.userId, j);
          this.conversation = (BaseConversation) this.conversationManager.getConversationCreater()
            .createConversation(eserviceContact);
        } else{
          this.conversation = (BaseConversation) this.conversationManager
              .getConversationCreater()
              .createConversation(this.userId);
        }
      // Set whenever the lookup failed, whether or not a branch above produced a conversation.
      this.createdConversation = true;
    }


    // Both tribe types get tribeListener, but only the Tribe type asks the server for the user's
    // own membership.
    if (((i == YWConversationType.Tribe.getValue()) || (i == YWConversationType.HJTribe.getValue())) && (this.conversation != null)) {
      if (i == YWConversationType.Tribe.getValue())
      {
        final ITribeManager tribeManager = IMSdkFacade.<YWIMKit>getIMKit().getIMCore().getTribeManager();

        if (tribeManager != null) {
          // Only error code 9 is acted on; success, progress and other errors are ignored.
          tribeManager.getMySelfInfoInTribe(l, new IWxCallback()
          {
            public void onSuccess(Object[] arg0) {
            }

            public void onProgress(int arg0) {
            }

            public void onError(int arg0, String arg1) {
              if (arg0 == 9) {
                // The error callback may run off the main thread, so the dialog, the deletion of
                // the local conversation and quitTribe are posted to the main looper together.
                ChattingPresenter.this.mainHandler.post(new Runnable() {
                  public void run() {
                    ChattingPresenter.this.showKickDialog("您已不在该群");
                    ChattingPresenter.this.conversationManager.deleteConversation(ChattingPresenter.this.conversation);
                    tribeManager.quitTribe(l);
                  }
                });
              }
            }
          });
        }
      }

      // Removed again in removeListeners; without that call the listener keeps a reference to this
      // presenter.
      this.conversation.addMessageListener(this.tribeListener);
    }

    // Reached when creation also failed; the activity is closed so the screen never runs without a
    // conversation.
    if (this.conversation == null) {
      this.conversationId = "";
      this.activity.finish();
      return false;
    }
    else
    {
      this.conversationId = this.conversation.getConversationId();
      bool2 = true;

      return bool2;
    }
  }
  /**
   * Built once on first use; later calls reuse it with the message text it was first built with.
   */
  private Dialog kickDialog;
  /**
   * Starts as the extraUserId extra; onItemComing may fill it from the login id or strip the
   * account prefix from it.
   */
  public String userId;

  /**
   * Only onTribeQuit acts, showing the kick dialog with the text the SDK passes in.
   */
  private ITribeConversation.ITribeConversationListener tribeListener = new ITribeConversation.ITribeConversationListener()
  {
    public void onTribeQuit(String paramAnonymousString)
    {
      ChattingPresenter.this.showKickDialog(paramAnonymousString);
    }

    public void onInputStatus(byte paramAnonymousByte)
    {
    }

    public void onItemComing()
    {
    }

    public void onItemUpdated()
    {
    }
  };
  /**
   * Built once and reused; showAlert updates its message on later calls.
   */
  private AlertDialog errorDialog;
  /**
   * Registered in initMessages; drives list refresh, mention acknowledgement and scrolling for new
   * items.
   */
  private IYWMessageListener messageListener = new IYWMessageListener()
  {
    public void onInputStatus(byte paramAnonymousByte)
    {
    }

    public void onItemUpdated()
    {
      // Refreshes with async loading so changed items, such as updated send or download states,
      // are redrawn.
      ChattingPresenter.this.adapter.notifyDataSetChangedWithAsyncLoad();
    }

    // Checks the last item of messages, refreshes, acknowledges a visible mention in a tribe and
    // then scrolls or reports the unseen item.
    public void onItemComing()
    {
      int size;
      // When the newest item is a member nickname update, the method returns before refreshing,
      // acknowledging or scrolling.
      if ((ChattingPresenter.this.messages != null) && (ChattingPresenter.this.messages.size() > 0)) {
        size = ChattingPresenter.this.messages.size();
        if (ChattingPresenter.this.messages.get(size - 1) != null) {
          IMsg msg = (IMsg)ChattingPresenter.this.messages.get(size - 1);
          CrashReporter.d(ChattingPresenter.TAG, "msg:" + msg.getSubType());
          if (msg.getSubType() == WXType.WXTribeMsgType.updateMemberNick.getValue()) {
            return;
          }
        }
      }
      else {
        // An empty or null list leaves size at 0, which turns off the acknowledgement block below.
        size = 0;
      }
      ChattingPresenter.this.adapter.notifyDataSetChangedWithAsyncLoad();

      // acknowledge a tribe message that mentions the user while the chat is visible
      if ((ChattingPresenter.this.activity instanceof WxChattingActvity) && (((WxChattingActvity)ChattingPresenter.this.activity).isVisible())) {
        CrashReporter.d(ChattingPresenter.TAG, "发送已读确认！");
        // Acknowledges only when the newest item is a Message with an at flag above 0 and the
        // conversation is a TribeConversationImpl.
        if ((ChattingPresenter.this.messages != null) && (size > 0) && (ChattingPresenter.this.messages.get(size - 1) instanceof Message)
            && (((Message)ChattingPresenter.this.messages.get(size - 1)).getAtFlag() > 0) && (ChattingPresenter.this.conversation instanceof TribeConversationImpl))
        {
          TribeConversationImpl tribeConversation = (TribeConversationImpl)ChattingPresenter.this.conversation;
          // An empty userId is filled from the login id minus the account prefix; with prefix "ab"
          // and login id "abalice" it becomes "alice".
          if (TextUtils.isEmpty(ChattingPresenter.this.userId)) {
            ChattingPresenter.this.userId = tribeConversation.imContext.getLid().substring(tribeConversation.imContext.getPrefix().length());
          }
          // A userId still carrying the prefix is stripped the same way, so the mention check
          // below matches the bare id.
          if (ChattingPresenter.this.userId.startsWith(tribeConversation.imContext.getPrefix())) {
            ChattingPresenter.this.userId = ChattingPresenter.this.userId.substring(tribeConversation.imContext.getPrefix().length());
          }
          String content = ((Message)ChattingPresenter.this.messages.get(size - 1)).getContent();
          // In this mode a mention counts only with a trailing space: for userId "alice", "hi
          // @alice there" and "@all team" are marked read, but "hi @alice" at the end of the text
          // is not.
          if (IMChannel.acknowledge() == 2) {
            if ((content.contains("@" + ChattingPresenter.this.userId + " ")) || (content.contains("@all "))) {
              tribeConversation.markAtMessageRead(ChattingPresenter.this.messages.get(size - 1), new IWxCallback()
              {
                public void onSuccess(Object[] arg0) {
                }

                public void onError(int arg0, String arg1) {
                }

                public void onProgress(int arg0) {
                }
              });
            }
          }
          else if ((IMChannel.acknowledge() == AppTypeConfig.Values.AT_MESSAGE_APP_TYPE) && (((Message)ChattingPresenter.this.messages.get(size - 1)).getAtFlag() > 0)) {
            tribeConversation.markAtMessageRead(ChattingPresenter.this.messages.get(size - 1), new IWxCallback()
            {
              public void onSuccess(Object[] arg0) {
              }

              public void onError(int arg0, String arg1) {
              }

              public void onProgress(int arg0) {
              }
            });
          }
        }
      }

      // Scrolls to messages.size(), one past the last index, so the list lands at its end.
      if (ChattingPresenter.this.autoScroll) {
        ChattingPresenter.this.listView.scollListToPosition(ChattingPresenter.this.messages.size());
      }
      else {
        ChattingPresenter.this.listView.onInvisibleItemComing();
      }
    }
  };

  /**
   * Does nothing when the activity is null or finishing, since a dialog cannot be shown on a dead
   * window.
   */
  public void showKickDialog(String paramString)
  {
    if ((this.activity == null) || (this.activity.isFinishing())) {
      return;
    }
    if (this.kickDialog == null) {
      int i = ResourceHelper.getDrawableId("icon");
      int j = ResourceHelper.getStringId("aliwx_confirm");

      // The single button sets result -1 (Activity.RESULT_OK) with the extra kick=true and
      // finishes, so the caller can tell the chat was closed by a kick.
      this.kickDialog = new WxAlertDialog.Builder(this.activity).setIcon(i).setMessage(paramString)
        .setNegativeButton(j, new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
            Intent localIntent = new Intent();
            localIntent.putExtra("kick", true);
            ChattingPresenter.this.activity.setResult(-1, localIntent);
            ChattingPresenter.this.activity.finish();
          }
        }).create();
    }
    this.kickDialog.show();
  }

  /**
   * Same guard as showKickDialog; the button has an empty handler, so pressing it only closes the
   * dialog.
   */
  public void showAlert(String paramString) {
    if ((this.activity == null) || (this.activity.isFinishing())) {
      return;
    }
    if (this.errorDialog == null) {
      int i = ResourceHelper.getDrawableId("icon");
      int j = ResourceHelper.getStringId("confirm");
      this.errorDialog = new WxAlertDialog.Builder(this.activity).setIcon(i).setMessage(paramString)
        .setPositiveButton(j, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface arg1, int arg2)
        {
        }
      }).create();
    }
    else {
      this.errorDialog.setMessage(paramString);
    }
    this.errorDialog.show();
  }

  /**
   * Order matters: the unread count is captured before markReaded clears it, and listeners are
   * registered before the first page is requested so no item arriving meanwhile is missed.
   */
  protected void initMessages()
  {
      int i = 0;
      if (this.conversation != null)
      {
        i = this.conversation.getUnreadCount();
        this.unreadCount = i;
        // The message updater is cast to SecurityMessageUpdater next; an updater of any other type
        // throws ClassCastException.
        this.conversation.addMessageListener(this.messageListener);
        ((SecurityMessageUpdater)this.conversation.getMessageUpdater()).addListener(this.securityListener);

        int j = this.pageSize;

        // messages is taken before the page request, because loadCallback reads messages.size()
        // when the load reports back.
        this.messages = this.conversation.getMessageService().darkness();
        // Asks for pageSize items from offset 0; results arrive in loadCallback.
        this.conversation.getMessageService().This(j, 0, this.loadCallback);
      }

      // Runs even without a conversation, in which case the id passed is the empty string.
      WXAPI.getInstance().setTopConversationId(this.conversationId);

      // Marking read and the push handler call happen only when there were unread items at open
      // time.
      if (i > 0) {
        this.conversationManager.markReaded(this.conversation);
        IMPushNotificationHandler.This().of();
      }
  }

  /**
   * Queues each message id that needs an auth check but forwards only the first to the view;
   * checkcodePending holds back later requests until resendCheckcodeMessages or resetCheckcodeFlag
   * clears the queue.
   */
  private IYWSecurityListener securityListener = new IYWSecurityListener() {
    public void onNeedAuthCheck(final long msgId, final String authTag, final String extra) {
      CrashReporter.d(TAG, "onNeedAuthCheck msgId:" + msgId);
      ChattingPresenter.this.pendingAuthMsgIds.add(Long.valueOf(msgId));

      if (!ChattingPresenter.this.checkcodePending)
      {
        ChattingPresenter.this.mainHandler.post(new Runnable()
        {
          public void run() {
            ChattingPresenter.this.chattingDetailView.onNeedAuthCheck(msgId, authTag, extra);
          }
        });
        // Set right after posting, so a second request arriving before the posted runnable runs
        // still only queues its id.
        ChattingPresenter.this.checkcodePending = true;
      }
    }
  };
  protected CloudPasswordCallback cloudPasswordCallback = new CloudPasswordCallback();
  protected MessageLoadCallback loadCallback = new MessageLoadCallback();
  private boolean checkcodePending = false;

  protected List<Long> pendingAuthMsgIds = new ArrayList();
  /**
   * Shows the aliwx_conversation_top_fail_tip text as a short toast (duration 0) on error; success
   * and progress do nothing.
   */
  protected IWxCallback topFailCallback = new IWxCallback()
  {
    public void onError(int arg0, String arg1) {
      Toast.makeText(ChattingPresenter.this.activity, ChattingPresenter.this.activity.getResources().getString(ResourceHelper.getIdentifier(ChattingPresenter.this.activity, "string", "aliwx_conversation_top_fail_tip")), 0).show();
    }

    public void onProgress(int arg0) {
    }

    public void onSuccess(Object[] arg0)
    {
    }
  };

  /**
   * Needs initConversation and setAdapter first: initMessages uses the conversation, and
   * loadCallback calls the adapter without a null check. Returns the list for the adapter to bind.
   */
  public List<YWMessage> attachListView(IListView paramIListView) {
    this.listView = paramIListView;
    initMessages();
    showLoadingIfPending();
    return this.messages;
  }

  /**
   * Matches each queued id against every loaded message and resends every match, then empties the
   * queue and clears the flag. With queue [7, 9] and only message 9 loaded, 9 is resent and 7 is
   * dropped.
   */
  public void resendCheckcodeMessages() {
    Iterator localIterator1 = this.pendingAuthMsgIds.iterator();

    while (localIterator1.hasNext()) {
      long l = ((Long)localIterator1.next()).longValue();
      CrashReporter.d(TAG, "resendCheckcodeMsgs：" + l);
      Iterator localIterator2 = this.messages.iterator();

      while (localIterator2.hasNext()) {
        YWMessage localYWMessage = (YWMessage)localIterator2.next();
        if (localYWMessage.getMsgId() == l) {
          resendMessage(localYWMessage);
        }
      }
    }

    this.pendingAuthMsgIds.clear();
    this.checkcodePending = false;
  }

  /**
   * Drops the queued ids without resending and refreshes, so the next auth request reaches the
   * view again.
   */
  public void resetCheckcodeFlag() {
    CrashReporter.d(TAG, "resetCheckcodeFlag");
    this.checkcodePending = false;
    this.pendingAuthMsgIds.clear();
    if (this.adapter != null)
      this.adapter.notifyDataSetChanged();
  }

  private void showPasswordDialog()
  {
    this.chattingDetailView.showPsdDialog();
  }

  /**
   * The password goes to the cloud manager only when isOpenCloud is false; the result goes to
   * cloudPasswordCallback, which reloads on success.
   */
  public void verifyCloudPassword(String password, boolean isOpenCloud) {
    if (!isOpenCloud)
      this.cloudManager.verifyCloudPassword(password, this.cloudPasswordCallback);
  }

  /**
   * Only the first flag reaches the cloud manager, with a null callback, so the result is not
   * observed here.
   */
  public void updateCloudState(final boolean paramBoolean1, boolean paramBoolean2) {
    this.cloudManager.setCloudState(paramBoolean1, null);
  }

  /**
   * If the first page finishes before the posted runnable runs, messagesLoaded is already true and
   * the loading view is never shown.
   */
  protected void showLoadingIfPending() {
    this.messagesLoaded = false;
    this.mainHandler.post(new Runnable()
    {
      public void run() {
        if (!ChattingPresenter.this.messagesLoaded)
          ChattingPresenter.this.listView.onLoadMsg();
      }
    });
  }

  /**
   * Ignores positions outside messages and null items; only subtypes 1 and 4 open the image
   * viewer.
   */
  public void onMessageClick(final int paramInt, View paramView) {
    if ((paramInt < 0) || (paramInt >= this.messages.size()))
      return;
    YWMessage localYWMessage1 = (YWMessage)this.messages.get(paramInt);
    if (localYWMessage1 == null)
      return;
    switch (localYWMessage1.getSubType()) {
    case 1:
    case 4:
      // Looks for right_gif, then left_gif when it is missing or GONE (8), then right_image; only
      // the final null check stops the viewer from opening.
      View localView = paramView.findViewById(ResourceHelper.getIdentifier(this.activity, "id", "right_gif"));
      if ((localView == null) || (localView.getVisibility() == 8))
      {
        localView = paramView.findViewById(ResourceHelper.getIdentifier(this.activity, "id", "left_gif"));
      }
      if ((localView == null) || (localView.getVisibility() == 8)) {
        localView = paramView.findViewById(ResourceHelper.getIdentifier(this.activity, "id", "right_image"));
      }
      if (localView == null)
        break;
      this.chattingDetailView.hidKeyBoard();
      Intent localIntent = new Intent(this.activity, ShowImageActivity.class);

      localIntent.putExtra("fragmentType", "multiImageViewer");
      localIntent.putExtra("conversation_id", this.conversation.getConversationId());

      localIntent.putExtra("current_message", (Message)localYWMessage1);

      // The viewer gets the conversation id and the message cast to Message, and its result comes
      // back with request code 24.
      this.activity.startActivityForResult(localIntent, 24);
    }
  }

  /**
   * The next page starts at the current list size: with 40 loaded and pageSize 20 it asks for 20
   * items from offset 40.
   */
  public void loadMoreMessages()
  {
    this.listView.onloadMoreMsg();

    if (this.conversation != null) {
      this.conversation.getMessageService().This(this.pageSize, this.messages.size(), this.loadCallback);
    }
  }

  /**
   * Builds the labels for one message, then dispatches on the label text rather than its index,
   * because which items appear depends on the message.
   */
  protected void showMessageMenu(final int pos, String title, View paramView) {
    if ((pos < 0) || (pos >= this.messages.size())) {
      return;
    }
    final YWMessage message = (YWMessage)this.messages.get(pos);
    if (message == null) {
      return;
    }
    List localList = new ArrayList();
    localList.add(this.activity.getResources().getString(ResourceHelper.getIdentifier(this.activity, "string", "aliwx_del_message")));

    // Resend is offered only for own messages still in send state init.
    if ((message.getHasSend() == YWMessageType.SendState.init) && (TextUtils.equals(WXAPI.getInstance().getLoginUserId(), message.getAuthorUserId()))) {
      localList.add(this.activity.getResources().getString(ResourceHelper.getIdentifier(this.activity, "string", "aliwx_re_send")));
    }

    if (message.getSubType() == 0) {
      localList.add(this.activity.getResources().getString(ResourceHelper.getIdentifier(this.activity, "string", "aliwx_copy")));
    }

    // Copy for an image is offered only when its download succeeded and a file named by
    // FileNameUtil.getFileName of the original content exists under rootPath.
    if (((message.getSubType() == 1) || (message.getSubType() == 4)) && (((YWImageMessageBody)message.getMessageBody()).getDownloadState() != null) && (((YWImageMessageBody)message.getMessageBody()).getDownloadState() == YWMessageType.DownloadState.success) && (new File(IMConstants.rootPath, FileNameUtil.getFileName(((YWImageMessageBody)message.getMessageBody()).getOriContent())).exists()))
    {
      localList.add(this.activity.getResources().getString(ResourceHelper.getIdentifier(this.activity, "string", "aliwx_copy")));
    }

    // Receive-again is offered for subtypes 1 and 2 whose download failed and that another user
    // sent.
    if ((((message.getSubType() == 1) || (message.getSubType() == 2)) && (((YWFileMessageBody)message.getMessageBody()).getDownloadState() == YWMessageType.DownloadState.fail)) && (!TextUtils.equals(WXAPI.getInstance().getLoginUserId(), message.getAuthorUserId())))
    {
      localList.add(this.activity.getResources().getString(ResourceHelper.getIdentifier(this.activity, "string", "aliwx_receiver_again")));
    }

    String[] items = new String[localList.size()];
    localList.toArray(items);
    new WxAlertDialog.Builder(this.activity).setTitle(title).setItems(items, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
      {
        if (paramAnonymousInt < items.length) {
          if (ChattingPresenter.this.activity.getResources().getString(ResourceHelper.getIdentifier(ChattingPresenter.this.activity, "string", "aliwx_del_message")).equals(items[paramAnonymousInt])) {
            // The delete label passes the message to the message service's This method with true.
            ChattingPresenter.this.conversation.getMessageService().This((IMsg) message, true);
          }
          else if (items[paramAnonymousInt].equals(ChattingPresenter.this.activity.getResources().getString(ResourceHelper.getIdentifier(ChattingPresenter.this.activity, "string", "aliwx_re_send")))) {
            ChattingPresenter.this.resendMessage(message);
          }
          else if (items[paramAnonymousInt].equals(ChattingPresenter.this.activity.getResources().getString(ResourceHelper.getIdentifier(ChattingPresenter.this.activity, "string", "aliwx_copy"))))
          {
            // Looked up by the string "clipboard", the value of Context.CLIPBOARD_SERVICE, and
            // cast to the legacy android.text ClipboardManager.
            ClipboardManager localClipboardManager = (ClipboardManager)ChattingPresenter.this.activity.getSystemService("clipboard");
            String str = message.getMessageBody().getContent();

            // Images copy their original content instead of the body content.
            switch (message.getSubType()) {
            case 1:
            case 4:
              str = ((YWImageMessageBody)message.getMessageBody()).getOriContent();
              break;
            default:
              break;
            }

            // Empty content copies nothing and closes the handler.
            if (TextUtils.isEmpty(str))
              return;
            // For images the clipboard gets a local path: the original content itself if it is
            // under rootPath, otherwise rootPath plus the file name taken from it.
            if ((message.getSubType() == 1) || (message.getSubType() == 4))
            {
              if (str.startsWith(IMConstants.rootPath)) {
                localClipboardManager.setText(str);
              }
              else
              {
                String localObject2 = FileNameUtil.getFileName(str);
                // With rootPath "/sdcard/im" and a file name of "b.jpg", the copied path is
                // "/sdcard/im/b.jpg".
                String str1 = IMConstants.rootPath + File.separator + localObject2;
                if (new File(str1).exists()) {
                  localClipboardManager.setText(str1);
                }
                else
                {
                  try
                  {
                    localClipboardManager.setText(str1);
                  }
                  catch (NullPointerException e)
                  {
                    e.printStackTrace();
                  }
                  catch (IllegalStateException e)
                  {
                    e.printStackTrace();
                  }
                }

              }

            }
            else
              try
              {
                localClipboardManager.setText(str);
              } catch (NullPointerException localNullPointerException3) {
                localNullPointerException3.printStackTrace();
              } catch (IllegalStateException localIllegalStateException2) {
                localIllegalStateException2.printStackTrace();
              }
          }
          else if ((ChattingPresenter.this.activity.getResources().getString(ResourceHelper.getIdentifier(ChattingPresenter.this.activity, "string", "aliwx_receiver_again")).equals(items[paramAnonymousInt])) 
            || (ChattingPresenter.this.activity.getResources().getString(ResourceHelper.getIdentifier(ChattingPresenter.this.activity, "string", "aliwx_reload_again")).equals(items[paramAnonymousInt])))
          {
            // Setting the download state back to init lets the async refresh below start the
            // download again; subtype 1 is treated as an image body and subtype 2 as an audio
            // body.
            if (message.getSubType() == 1) {
              ((YWImageMessageBody)message.getMessageBody()).setHasDownload(YWMessageType.DownloadState.init);
            }
            else if (message.getSubType() == 2) {
              ((YWAudioMessageBody)message.getMessageBody()).setHasDownload(YWMessageType.DownloadState.init);
            }

            ChattingPresenter.this.adapter.notifyDataSetChangedWithAsyncLoad();
          }
        }
      }
    }).setNegativeButton(this.activity.getResources().getString(ResourceHelper.getIdentifier(this.activity, "string", "aliwx_cancel")), new DialogInterface.OnClickListener()
    {
      // Cancel only closes the menu; no message state changes.
      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
        paramAnonymousDialogInterface.cancel();
      }
    }).create().show();
  }

  /**
   * Clears the top conversation id and marks the conversation read if unread items remain.
   */
  public void clearTopConversation() {
    WXAPI.getInstance().setTopConversationId("");
    int i = 0;
    if (this.conversation != null) {
      i = this.conversation.getUnreadCount();
    }
    // conversationManager is set in initConversation, so this line needs that call to have run.
    if (i > 0)
      this.conversationManager.markReaded(this.conversation);
  }

  /**
   * Not cancelable, so the user must pick; confirm deletes every message of the conversation and
   * shows the cleared toast even when there is no conversation.
   */
  public void showClearMessagesDialog()
  {
    AlertDialog.Builder localBuilder = new WxAlertDialog.Builder(this.activity);

    localBuilder.setMessage("清空的消息再次漫游时不会出现。你确定要清空聊天消息吗？").setCancelable(false).setPositiveButton(ResourceHelper.getIdentifier(this.activity, "string", "aliwx_confirm"), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
        if (ChattingPresenter.this.conversation != null) {
          ChattingPresenter.this.conversation.getMessageService().deleteAllMessage();
        }
        ToastUtils.show(ChattingPresenter.this.activity.getResources().getString(ResourceHelper.getIdentifier(ChattingPresenter.this.activity, "string", "aliwx_chatting_msg_cleared")), ChattingPresenter.this.activity);
      }
    }).setNegativeButton(ResourceHelper.getIdentifier(this.activity, "string", "aliwx_cancel"), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
        paramAnonymousDialogInterface.dismiss();
      }
    });
    localBuilder.create().show();
  }

  /**
   * Confirm resets the download state of an image (subtype 1) or audio (subtype 2) message to init
   * so the async refresh fetches it again; other subtypes only refresh.
   */
  public void showReloadDialog(final YWMessage message)
  {
    AlertDialog.Builder localBuilder = new WxAlertDialog.Builder(this.activity);

    localBuilder.setTitle(ResourceHelper.getIdentifier(this.activity, "string", "aliwx_receiver_again")).setCancelable(false).setNegativeButton(ResourceHelper.getIdentifier(this.activity, "string", "aliwx_cancel"), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
        paramAnonymousDialogInterface.cancel();
      }
    }).setPositiveButton(ResourceHelper.getIdentifier(this.activity, "string", "aliwx_confirm"), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
        if (message.getSubType() == 1) {
          ((YWImageMessageBody)message.getMessageBody()).setHasDownload(YWMessageType.DownloadState.init);
        }
        else if (message.getSubType() == 2) {
          ((YWAudioMessageBody)message.getMessageBody()).setHasDownload(YWMessageType.DownloadState.init);
        }

        ChattingPresenter.this.adapter.notifyDataSetChangedWithAsyncLoad();
      }
    });
    AlertDialog localAlertDialog = localBuilder.create();
    // Skipped while the activity is finishing, since the window can no longer host a dialog.
    if ((!this.activity.isFinishing()) && (!localAlertDialog.isShowing()))
      localAlertDialog.show();
  }

  /**
   * The title follows the message state when the dialog opens, while the confirm button checks the
   * state again when clicked, so a state change in between decides the action taken.
   */
  public void showResendDialog(final YWMessage message) {
    WxAlertDialog.Builder localBuilder = new WxAlertDialog.Builder(this.activity);

    // Unsent messages in state init or failed get the resend title; failed image or audio
    // downloads get the resync title.
    if ((message != null) && ((message.getHasSend() == YWMessageType.SendState.init) || (message.getHasSend() == YWMessageType.SendState.failed))) {
      localBuilder.setTitle(ResourceHelper.getIdentifier(this.activity, "string", "aliwx_re_send_msg"));
    }
    else if ((message.getSubType() == 1) && (((YWImageMessageBody)message.getMessageBody()).getDownloadState() == YWMessageType.DownloadState.fail)) {
      localBuilder.setTitle(ResourceHelper.getIdentifier(this.activity, "string", "aliwx_re_sync_msg"));
    }
    else if ((message.getSubType() == 2) && (((YWAudioMessageBody)message.getMessageBody()).getDownloadState() == YWMessageType.DownloadState.fail)) {
      localBuilder.setTitle(ResourceHelper.getIdentifier(this.activity, "string", "aliwx_re_sync_msg"));
    }

    localBuilder.setCancelable(false).setNegativeButton(ResourceHelper.getIdentifier(this.activity, "string", "aliwx_cancel"), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
        paramAnonymousDialogInterface.cancel();
      }
    }).setPositiveButton(ResourceHelper.getIdentifier(this.activity, "string", "aliwx_confirm"), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
        // An unsent message is resent; otherwise a failed image or audio download is reset to init
        // and redrawn so it is fetched again.
        if ((message != null) && ((message.getHasSend() == YWMessageType.SendState.failed) || (message.getHasSend() == YWMessageType.SendState.init)))
        {
          ChattingPresenter.this.resendMessage(message);
        }
        else if ((message.getSubType() == 1) && (((YWImageMessageBody)message.getMessageBody()).getDownloadState() == YWMessageType.DownloadState.fail))
        {
          ((YWImageMessageBody)message.getMessageBody()).setHasDownload(YWMessageType.DownloadState.init);

          ChattingPresenter.this.adapter.notifyDataSetChangedWithAsyncLoad();
        }
        else if ((message.getSubType() == 2) && (((YWAudioMessageBody)message.getMessageBody()).getDownloadState() == YWMessageType.DownloadState.fail))
        {
          ((YWAudioMessageBody)message.getMessageBody()).setHasDownload(YWMessageType.DownloadState.init);

          ChattingPresenter.this.adapter.notifyDataSetChangedWithAsyncLoad();
        }
      }
    });
    AlertDialog localAlertDialog = localBuilder.create();
    if (!localAlertDialog.isShowing())
      localAlertDialog.show();
  }

  /**
   * Logs, picks a callback, records one analytics event for subtypes 0, 1, 2, 4 and 67, and sends
   * through the conversation's message updater with 120 and that callback.
   */
  public void sendMessage(YWMessage paramYWMessage)
  {
    if ((paramYWMessage != null) && (paramYWMessage.getMessageBody() != null)) {
      LogHelper.i("im@msgsend", "[MsgSend-sendMsg]开始发送消息：" + paramYWMessage.getMessageBody().getContent());
      LogHelper.d("im@msgsend", "[MsgSend-sendMsg]start send  message type " + paramYWMessage.getSubType());
    }
    // Only subtype 1 gets a callback that captures the body content as the local path before
    // upload; every other subtype gets the empty one, whose image steps are skipped because
    // imageBody stays null.
    ImageSendCallback localImageSendCallback = paramYWMessage.getSubType() == 1 ? new ImageSendCallback(((YWImageMessageBody)paramYWMessage.getMessageBody()).getContent(), paramYWMessage) : new ImageSendCallback();

    if (paramYWMessage.getSubType() == 0) {
      HashMap localHashMap = new HashMap();
      localHashMap.put("event", "SendMessage");
      UTWrapper.commitCustomEvent(24227, "OpenIM", 0L, localHashMap, "Chat");
    }
    else if (paramYWMessage.getSubType() == 2) {
      HashMap localHashMap = new HashMap();
      localHashMap.put("event", "SendAudioMessage");
      UTWrapper.commitCustomEvent(24227, "OpenIM", 0L, localHashMap, "Chat");
    }
    else if (paramYWMessage.getSubType() == 1) {
      HashMap localHashMap = new HashMap();
      localHashMap.put("event", "SendPicture");
      UTWrapper.commitCustomEvent(24227, "OpenIM", 0L, localHashMap, "Chat");
    }
    else if (paramYWMessage.getSubType() == 4) {
      HashMap localHashMap = new HashMap();
      localHashMap.put("event", "SendGif");
      UTWrapper.commitCustomEvent(24227, "OpenIM", 0L, localHashMap, "Chat");
    }
    else if (paramYWMessage.getSubType() == 67) {
      HashMap localHashMap = new HashMap();
      localHashMap.put("event", "SendAutoReply");
      UTWrapper.commitCustomEvent(24227, "OpenIM", 0L, localHashMap, "Chat");
    }
    // Goes straight to the updater with no network or login check; resendMessage performs those
    // checks before calling here.
    this.conversation.getMessageUpdater().send(paramYWMessage, 120L, localImageSendCallback);
  }

  /**
   * Keeps the content path from before the upload so that, once the body content changes, cached
   * bitmaps can be copied from the old key to the new one and upload progress can be broadcast.
   */
  public class ImageSendCallback
    implements IWxCallback
  {
    private String localPath;
    private YWMessage message;
    private YWImageMessageBody imageBody;

    protected ImageSendCallback(String paramString, YWMessage paramYWMessage)
    {
      this.localPath = paramString;
      this.message = paramYWMessage;
      this.imageBody = ((YWImageMessageBody)this.message.getMessageBody());
    }

    protected ImageSendCallback() {
    }

    /**
     * Logs, broadcasts a successful upload result for images, updates the caches, tags the
     * original image and refreshes the adapter when one is set.
     */
    public void onSuccess(Object[] paramArrayOfObject) {
      LogHelper.i("im@msgsend", "发送消息成功！");
      LogHelper.d("im@msgsend", "send message success！");
      // Reads the first element of the result array, so the SDK must pass at least one.
      if ((paramArrayOfObject[0] instanceof Message)) {
        CrashReporter.d(ChattingPresenter.TAG + "@tribe", "发送消息成功！");
        CrashReporter.d(ChattingPresenter.TAG + "@tribe", " message content = " + paramArrayOfObject[0].toString());
        CrashReporter.d(ChattingPresenter.TAG + "@tribe", "key info of message = atflag = " + ((Message)paramArrayOfObject[0]).getAtFlag() + " getDirection = " + ((Message)paramArrayOfObject[0]).getDirection());
      }
      if (this.imageBody != null)
      {
        // Sent on the local broadcast manager with the current content, true and the message id,
        // for listeners of this action in the same app.
        Intent localIntent = new Intent("com.alibaba.mobileim.upload.result");

        localIntent.putExtra("upload_url", this.imageBody.getContent());
        localIntent.putExtra("upload_result", true);
        localIntent.putExtra("upload_msg_id", this.message.getMsgId());

        LocalBroadcastManager.getInstance(ChannelManager.getApplication()).sendBroadcast(localIntent);
      }

      updateThumbnailCache();
      processOriginalImage();

      if (ChattingPresenter.this.adapter != null)
        ChattingPresenter.this.adapter.notifyDataSetChanged();
    }

    /**
     * Error 1003 with non-empty text shows that text in the alert; the other codes are only
     * logged.
     */
    public void onError(int paramInt, String paramString)
    {
      if (paramInt == -4) {
        LogHelper.i("im@msgsend", "发送消息失败,未能连接到服务器，请确认网络是否正常");
      }
      else {
        LogHelper.i("im@msgsend", "发送消息失败,错误码： " + paramInt + " 错误信息：" + paramString);
      }
      if (paramInt == 1003) {
        if (!TextUtils.isEmpty(paramString)) {
          ChattingPresenter.this.showAlert(paramString);
        }
      }
      LogHelper.d("im@msgsend", "send message fail！ code=" + paramInt + " info=" + paramString);
      if (this.imageBody != null)
      {
        Intent localIntent = new Intent("com.alibaba.mobileim.upload.result");

        localIntent.putExtra("upload_url", this.imageBody.getContent());
        localIntent.putExtra("upload_result", false);
        localIntent.putExtra("upload_msg_id", this.message.getMsgId());

        LocalBroadcastManager.getInstance(ChannelManager.getApplication()).sendBroadcast(localIntent);

        // For an image failing with 206 and non-empty text, the text is parsed into a new message
        // which is sent again with its own callback.
        if (paramInt == 206)
        {
          if (!TextUtils.isEmpty(paramString)) {
            YWMessage localYWMessage = MessageFactory.parseMessage(paramString);

            if (localYWMessage != null)
              ChattingPresenter.this.sendMessage(localYWMessage);
          }
        }
      }
      if (ChattingPresenter.this.adapter != null)
        ChattingPresenter.this.adapter.notifyDataSetChanged();
    }

    /**
     * Once the body content differs from the captured local path, the thumbnail is copied to the
     * new key; a progress broadcast follows for every image update.
     */
    public void onProgress(int paramInt)
    {
      if ((this.imageBody != null) && (this.imageBody.getContent() != null) && (!this.imageBody.getContent().equals(this.localPath)) && (!TextUtils.isEmpty(this.imageBody.getContent())))
      {
        updateThumbnailCache();
      }

      if (this.imageBody != null)
      {
        Intent localIntent = new Intent("com.alibaba.mobileim.progress");

        localIntent.putExtra("upload_url", this.imageBody.getContent());
        localIntent.putExtra("upload_progress", paramInt);
        localIntent.putExtra("upload_msg_id", this.message.getMsgId());

        LocalBroadcastManager.getInstance(ChannelManager.getApplication()).sendBroadcast(localIntent);
      }
    }

    /**
     * Copies the head image cache bitmap from the local path key to the content key, keeping the
     * old entry. In the memory cache the bitmap is moved, old key removed, only when the local
     * path does not start with http and the content does.
     */
    private void updateThumbnailCache()
    {
      if (this.imageBody != null) {
        HeadImageCache localHeadImageCache = HeadImageCache.getInstance(2);
        if (localHeadImageCache != null) {
          Bitmap localBitmap = localHeadImageCache.get(this.localPath);
          CrashReporter.d(ChattingPresenter.TAG, "get bitmapCache pre" + this.localPath);

          if (localBitmap != null) {
            localHeadImageCache.put(this.imageBody.getContent(), localBitmap);
            CrashReporter.d(ChattingPresenter.TAG, "get bitmapCache after" + this.imageBody.getContent());
          }
        }

        // Needs both paths non-empty and different; equal paths leave nothing to move.
        if ((!TextUtils.isEmpty(this.localPath)) && (!TextUtils.isEmpty(this.imageBody.getContent())) && (!this.localPath.equals(this.imageBody.getContent())))
        {
          if ((!this.localPath.startsWith("http")) && (this.imageBody.getContent().startsWith("http")))
          {
            ImageMemoryCache localImageMemoryCache = ImageMemoryCache.getInstance(ChannelManager.getApplication(), IMConstants.rootPath);
            if (localImageMemoryCache != null) {
              Bitmap localBitmap = localImageMemoryCache.getBitmap(this.localPath);
              if (localBitmap != null) {
                String str = this.imageBody.getContent();
                localImageMemoryCache.remove(this.localPath);
                localImageMemoryCache.putBitmap(str, localBitmap);
                // These two logs are written only while IMChannel.This is true.
                if (IMChannel.This) {
                  CrashReporter.d(ChattingPresenter.TAG + "@OriginalPic", " [leftRightTheSame] thumbnail pic update before! url = " + this.localPath);
                }
                if (IMChannel.This)
                  CrashReporter.d(ChattingPresenter.TAG + "@OriginalPic", " [leftRightTheSame] thumbnail pic update after! url = " + str);
              }
            }
          }
        }
      }
    }

    /**
     * Passes the original-resolution content of the image to
     * OriginalImageProcessor.createOriginalTag.
     */
    private void processOriginalImage()
    {
      if (this.imageBody != null) {
        OriginalImageProcessor.createOriginalTag(this.imageBody.getContent(YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE));
      }
    }
  }

  /**
   * Wraps the text in a text message and sends it through sendMessage, with no network check.
   */
  public void sendText(String paramEditable)
  {
    sendMessage(MessageFactory.createTextMessage(paramEditable));
  }

  /**
   * Shows the aliwx_net_null toast when networkState.This() is true, the aliwx_server_unconnected
   * toast when the login state is not success, and otherwise refreshes and sends. Both toasts pass
   * a resource id with duration 0, the short length.
   */
  public void resendMessage(YWMessage paramYWMessage) {
    if (this.networkState.This()) {
      Toast.makeText(this.activity, ResourceHelper.getIdentifier(this.activity, "string", "aliwx_net_null"), 0).show();
    }
    else if (IMSdkFacade.<YWIMKit>getIMKit().getIMCore().getLoginState() != YWLoginState.success) {
      Toast.makeText(this.activity, ResourceHelper.getIdentifier(this.activity, "string", "aliwx_server_unconnected"), 0).show();
    }
    else
    {
      this.adapter.notifyDataSetChanged();
      sendMessage(paramYWMessage);
    }
  }

  /**
   * Must be set before messages load or arrive, since the load callback and messageListener call
   * the adapter without null checks.
   */
  public void setAdapter(IWwAsyncBaseAdapter paramIWwAsyncBaseAdapter) {
    this.adapter = paramIWwAsyncBaseAdapter;
  }

  /**
   * Undoes the registrations of initConversation and initMessages; the anonymous listeners keep a
   * reference to this presenter and its activity until removed.
   */
  public void removeListeners() {
    if (this.conversation != null) {
      this.conversation.removeMessageListener(this.messageListener);
      ((SecurityMessageUpdater)this.conversation.getMessageUpdater()).removeListener(this.securityListener);
      this.conversation.removeMessageListener(this.tribeListener);
    }
  }

  /** The presenter keeps no panel of its own for back to close, so it leaves the press to the page. */
  public boolean onBackPressed() {
    return false;
  }

  /**
   * Marks this conversation as the top one again, for example after clearTopConversation cleared
   * it.
   */
  public void setTopConversation() {
    WXAPI.getInstance().setTopConversationId(this.conversationId);
  }

  public void setAutoScroll(boolean paramBoolean) {
    this.autoScroll = paramBoolean;
  }

  public boolean isCreatedConversation() {
    return this.createdConversation;
  }

  public boolean isAutoScroll() {
    return this.autoScroll;
  }

  /**
   * Does nothing unless autoScroll is on; the position is one past the last index.
   */
  public void scrollToBottom() {
    if (this.autoScroll)
      this.listView.scollListToPosition(this.messages.size());
  }

  /**
   * Only stores the values; sendPendingMessage sends them after the next successful page load.
   */
  public void setPendingMessage(String paramString, int paramInt)
  {
    this.pendingText = paramString;
    this.pendingSubType = paramInt;
  }

  /**
   * An empty text makes sendPendingMessage skip, and subtype 0 is the reset value.
   */
  public void clearPendingMessage() {
    this.pendingText = "";
    this.pendingSubType = 0;
  }

  /**
   * Sends the queued text unless it matches the last message in both subtype and content. With
   * pending "hello" of subtype 0 and a last message "hello" of subtype 0, nothing is sent and the
   * queue is kept for the next load.
   */
  private void sendPendingMessage() {
    if (!TextUtils.isEmpty(this.pendingText)) {
      YWMessage localYWMessage = this.conversation.getLastMessage();
      if (localYWMessage == null) {
        // The timestamp is the SDK server time divided by 1000; the message carries the login user
        // id and this conversation id.
        this.pendingMessage = MessageFactory.createMessage(this.pendingText, WXAPI.getInstance()
          .getLongLoginUserId(), this.conversationId, this.pendingSubType, IMSdkFacade.<YWIMKit>getIMKit().getIMCore().getServerTime() / 1000L);

        if (this.conversation != null)
          this.conversation.getMessageUpdater().send(this.pendingMessage, 120L, null);
        clearPendingMessage();
      }
      else if ((localYWMessage.getSubType() != this.pendingSubType) || (!localYWMessage.getMessageBody().getContent().equals(this.pendingText)))
      {
        this.pendingMessage = MessageFactory.createMessage(this.pendingText, WXAPI.getInstance()
          .getLongLoginUserId(), this.conversationId, this.pendingSubType, IMSdkFacade.<YWIMKit>getIMKit().getIMCore().getServerTime() / 1000L);

        clearPendingMessage();
        if (this.conversation != null)
          this.conversation.getMessageUpdater().send(this.pendingMessage, 120L, null);
      }
    }
  }

  /**
   * Success reloads through loadMoreMessages; an error other than 60000 shows the invalid password
   * toast and asks again, and nothing happens while the activity is finishing.
   */
  class CloudPasswordCallback
    implements IWxCallback
  {
    private CloudPasswordCallback()
    {
    }

    public void onSuccess(Object[] arg1)
    {
      ChattingPresenter.this.loadMoreMessages();
    }

    public void onError(int paramInt, String paramString) {
      if (ChattingPresenter.this.activity.isFinishing()) {
        return;
      }
      if (paramInt != 60000)
      {
        ToastUtils.showResource(ResourceHelper.getIdentifier(ChattingPresenter.this.activity, "string", "aliwx_password_invalid"), ChattingPresenter.this.activity);

        ChattingPresenter.this.showPasswordDialog();
      }
    }

    public void onProgress(int arg1)
    {
    }
  }

  /**
   * Tracks the list size before a load and whether the cloud view is on screen, so onSuccess can
   * place the list and onError can hide that view.
   */
  class MessageLoadCallback
    implements IWxCallback
  {
    /**
     * Set by onProgress when it shows the cloud view; both result callbacks hide the view and
     * clear the flag.
     */
    private boolean cloudShown = false;
    /**
     * Size of messages as seen by the last onProgress call; stays at its old value if a load
     * reports no progress.
     */
    private int previousCount = 0;

    private MessageLoadCallback()
    {
    }

    @Override
    public void onSuccess(Object[] arg0) {
      // An unchanged size turns list auto scroll on, and any growth turns it off.
      if (this.previousCount == ChattingPresenter.this.messages.size()) {
        ChattingPresenter.this.listView.setListAutoScroll(true);
      } else {
        ChattingPresenter.this.listView.setListAutoScroll(false);
      }
      ChattingPresenter.this.messagesLoaded = true;

      if (this.cloudShown)
      {
        ChattingPresenter.this.listView.hideCloudView();

        this.cloudShown = false;
      }
      ChattingPresenter.this.adapter.notifyDataSetChanged();

      // With previousCount 20 and 40 items after the load, the list is set to position 21; a first
      // load of 20 items with no progress call gives 21 as well.
      int i = ChattingPresenter.this.messages.size() - this.previousCount + 1;
      ChattingPresenter.this.listView.setListToPosition(i);
      // The delay of 100 followed by a second post runs the async load and the pending message
      // after this positioning and refresh have been handled on the main thread.
      ChattingPresenter.this.mainHandler.postDelayed(new Runnable()
      {
        public void run() {
          ChattingPresenter.this.mainHandler.post(new Runnable()
          {
            public void run()
            {
              ChattingPresenter.this.adapter.loadAsyncTask();
              ChattingPresenter.this.sendPendingMessage();
            }
          });
        }
      }
      , 100L);
      ChattingPresenter.this.listView.finishLoadMsg();
    }

    @Override
    public void onError(int paramInt, String paramString) {
      // Error 5 opens the password dialog unless the activity is finishing; every error hides the
      // cloud view and ends the loading state.
      if ((!ChattingPresenter.this.activity.isFinishing()) && (paramInt == 5)) {
        ChattingPresenter.this.showPasswordDialog();
      }
      if (this.cloudShown) {
        ChattingPresenter.this.listView.hideCloudView();

        this.cloudShown = false;
      }

      ChattingPresenter.this.listView.finishLoadMsg();
    }

    /**
     * Records the current list size for onSuccess; progress value 50 ends the loading view and
     * shows the cloud view instead.
     */
    @Override
    public void onProgress(int paramInt) {
      if (ChattingPresenter.this.messages != null) {
        this.previousCount = ChattingPresenter.this.messages.size();
      }
      if (paramInt == 50) {
        ChattingPresenter.this.listView.finishLoadMsg();
        ChattingPresenter.this.listView.showCloudView();

        this.cloudShown = true;
      }
    }
  }
}
