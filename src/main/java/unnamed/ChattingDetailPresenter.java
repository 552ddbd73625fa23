package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.kit.chat.SelectTribeMemberActivity;
import com.alibaba.mobileim.kit.chat.view.IListView;
import com.alibaba.mobileim.kit.chat.view.INormalChattingDetailView;

import java.util.List;

/**
 * Adds these features to the chat page: an unread badge for other conversations, the peer's typing
 * or speaking state in the title, and sending of our own input state.
 */
public class ChattingDetailPresenter extends ChattingPresenter {
    private static final String TAG = ChattingDetailPresenter.class.getSimpleName();
    private INormalChattingDetailView detailView;
    private boolean showingInputStatus = false;
    private boolean listEnabled = true;
    private String conversationName = "";

    public ChattingDetailPresenter(Activity activity, Bundle savedInstanceState, View layoutRoot,
                                   INormalChattingDetailView chatPage) {

        super(activity, savedInstanceState, layoutRoot, chatPage);
        this.detailView = chatPage;
    }

    @Override
    public void setTopConversation() {
        super.setTopConversation();
        // The title is rebuilt after pinning.
        refreshConversationName();
    }

    @Override
    public boolean onBackPressed() {
        boolean ret = super.onBackPressed();
        // The title is restored only when the back press was handled, because it may still show a
        // typing status.
        if (ret) {
            detailView.cancelAnimation();
            refreshConversationName();
        }

        return ret;
    }

    private IYWConversationListener conversationListener = new IYWConversationListener() {

        @Override
        public void onItemUpdated() {
            // 会话更新
            int unreadCount = 0;
            if (conversationManager != null) {
                // The badge counts only other conversations. For example, 12 unread in total with
                // 5 here gives 7.
                unreadCount = conversationManager.getAllUnreadCount() - conversation.getUnreadCount();
            }
            detailView.setUnReadCount(unreadCount);
        }
    };

    @Override
    public List<YWMessage> attachListView(IListView chatList) {
        if (conversation != null) {
            // Listeners added here are removed in removeListeners. The conversation listener is also
            // removed in clearTopConversation and exit, so it is only added again when messages are reloaded.
            conversation.addMessageListener(messageListener);
        }

        int unreadCount = 0;
        if (conversationManager != null) {
            conversationManager.addConversationListener(conversationListener);
            unreadCount = conversationManager.getAllUnreadCount() - conversation.getUnreadCount();
        }

        detailView.setUnReadCount(unreadCount);

        return super.attachListView(chatList);
    }

    private IYWMessageListener messageListener = new IYWMessageListener() {

        @Override
        public void onItemUpdated() {
            // 消息更新
        }

        @Override
        public void onItemComing() {
            // 消息更新
        }

        @Override
        public void onInputStatus(byte s) {
            // Status arriving while the page is closing is ignored.
            if (activity.isFinishing()) {
                return;
            }
            CrashReporter.d(TAG, "onInputStatus" + s);
            // Incoming codes are renumbered for showTypingStatus: 1 becomes 0 (typing), 2 stays 2
            // (speaking), 4 becomes 1. Any other code is ignored.
            switch (s) {
                case 0:
                    clearTypingStatus();
                    break;
                case 1:
                    showTypingStatus(0, conversationId);
                    break;
                case 2:
                    showTypingStatus(2, conversationId);
                    break;
                case 4:
                    showTypingStatus(1, conversationId);
                    break;
                default:
                    break;
            }
        }
    };

    public List<YWMessage> loadMessageContext(YWMessage message, int pageSize, int half, IWxCallback wxCallback) {
        return conversation.getMessageLoader().loadMsgContext(message, pageSize, half, wxCallback);
    }

    private boolean typingActive;
    private boolean stopPending;
    private boolean speakingActive;
    private Runnable resetTypingRunnable = new Runnable() {
        @Override
        public void run() {
            typingActive = false;
        }
    };
    private Runnable resetSpeakingRunnable = new Runnable() {
        @Override
        public void run() {
            speakingActive = false;
        }
    };

    private void showTypingStatus(int s, String cvsId) {
        final int status = s;
        // Show and clear are posted to the same handler, so they take effect in arrival order, and
        // a later clear overrides an earlier show.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case 0:
                        detailView.setConversationName(activity.getResources().getString(
                                ResourceHelper.getResourceId(activity, "string", "aliwx_sender_inputing")));
                        break;
                    case 2:
                        detailView.setConversationName(activity.getResources().getString(
                                ResourceHelper.getResourceId(activity, "string",
                                        "aliwx_sender_speaking")));
                        break;
                    default:
                        break;
                }
                if (!showingInputStatus) {
                    showingInputStatus = true;
                }
            }
        });
    }

    private void clearTypingStatus() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshConversationName();
                    showingInputStatus = false;

                }
            });
        }

    }

    private void refreshConversationName() {
        detailView.setConversationName(showPasswordDialog());
    }

    /**
     * Returns the title text and also stores it in conversationName. It returns "" without a
     * conversation. For HJTribe with no tribe, the previous name is kept. For a contact it uses
     * the local show name, then the WXAPI contact's show name, and finally the userId.
     */
    public String showPasswordDialog() {

        if (conversation == null) {
            return "";
        }

        if (conversation.getConversationType() == YWConversationType.Tribe) {
            conversationName = ((TribeConversationTarget) conversation.getTarget()).getTribe().getTribeName();
        } else if (conversation.getConversationType() == YWConversationType.HJTribe) {
            YWTribe tribe = ((TribeConversationTarget) conversation.getTarget()).getTribe();
            if (tribe != null) {
                conversationName = tribe.getTribeName();
            }
        } else {
            IYWContact contact = ((ContactConversationTarget) conversation.getTarget()).getContact();
            String userId = contact.getUserId();
            String appKey = contact.getAppKey();
            conversationName = userId;
            IYWContact iywContact = ImUtils.getContact(userId, appKey);
            if (iywContact != null && !TextUtils.isEmpty(iywContact.getShowName())) {
                conversationName = iywContact.getShowName();
            } else {
                iywContact = WXAPI.getInstance().getWXIMContact(userId);
                if (iywContact != null && !TextUtils.isEmpty(iywContact.getShowName())) {
                    conversationName = iywContact.getShowName();
                }
            }
        }
        return conversationName;
    }

    /**
     * Each state is sent at most once until its reset runs 30000 ms later, or until the other mode
     * or stopTyping clears it. For example, keystrokes at 0 s, 10 s and 35 s send at 0 s and 35 s.
     */
    public void sendInputStatus(int s) {
        if (s == 0) {// 文本输入
            if (!typingActive) {
                typingActive = true;
                stopPending = false;
                // Clearing the other mode's flag makes switching back send that state again.
                speakingActive = false;
                conversation.sendInputStatus(WXType.WXInpuState.inputText);
                // The old reset is removed before posting, so only one reset is ever pending.
                mainHandler.removeCallbacks(resetTypingRunnable);
                mainHandler.postDelayed(resetTypingRunnable, 30000);
            }
        } else if (s == 1) {//this is no use
        } else if (s == 2) {// 语音输入
            if (!speakingActive) {
                speakingActive = true;
                stopPending = false;
                typingActive = false;
                conversation.sendInputStatus(WXType.WXInpuState.inputAudio);
                mainHandler.removeCallbacks(resetSpeakingRunnable);
                mainHandler.postDelayed(resetSpeakingRunnable, 30000);
            }
        }
        CrashReporter.d(TAG, "onPrepareMsg" + s);

    }

    /**
     * 停止输入
     */
    public void stopTyping(int inputStatus) {

        // A stop is sent only if some state is set. All flags are cleared so the next input sends
        // again.
        if (typingActive || stopPending || speakingActive) {
            typingActive = false;
            stopPending = false;
            speakingActive = false;
        } else {
            return;
        }

        conversation.sendInputStatus(WXType.WXInpuState.inputStop);

    }

    /**
     * Only Tribe conversations open the picker. The result comes back with request code 99.
     */
    public void openTribeMemberSelect() {
        Intent intent = new Intent(activity, SelectTribeMemberActivity.class);
        YWTribe tribe = null;
        if (conversation.getConversationType() == YWConversationType.Tribe) {
            tribe = ((TribeConversationTarget) conversation.getTarget()).getTribe();
            intent.putExtra("tribeId", tribe.getTribeId());
            intent.putExtra("member_select", true);
            intent.putExtra("tribeorgroup", tribe.getTribeType().type);
            activity.startActivityForResult(intent, 99);
        }


    }

    /**
     * Pending resets are removed so they cannot fire after the page is gone.
     */
    @Override
    public void removeListeners() {
        super.removeListeners();
        if (conversationManager != null) {
            conversationManager.removeConversationListener(conversationListener);

        }

        if (conversation != null && conversation.getMessageLoader() != null) {
            conversation.removeMessageListener(messageListener);

        }
        mainHandler.removeCallbacks(resetTypingRunnable);
        mainHandler.removeCallbacks(resetSpeakingRunnable);
    }

    public void showItemView(int position, View view) {
        super.showMessageMenu(position, showPasswordDialog(), view);
    }

    public void exit() {
        activity.finish();
        if (conversationManager != null) {
            conversationManager.removeConversationListener(conversationListener);

        }
    }

    @Override
    public void clearTopConversation() {
        super.clearTopConversation();

        if (conversationManager != null) {
            conversationManager.removeConversationListener(conversationListener);

        }
    }

    @Override
    public void onMessageClick(int position, View view) {
        // A position outside the current list is ignored.
        if (position < 0 || position >= messages.size()) {
            return;
        }
        YWMessage message = messages.get(position);
        if (message == null) {
            return;
        }

        // sub type 2 is an audio message
        if (message.getSubType() == 2) {
            // The clicked view's parent is passed along.
            detailView.playAudio(message, (View) view.getParent(), position);
        } else {
            super.onMessageClick(position, view);
        }
    }

    public Conversation getConversation() {
        return conversation;
    }

    public boolean isListEnabled() {
        return listEnabled;
    }

    public void setListEnabled(boolean listEnabled) {
        this.listEnabled = listEnabled;
    }

}
