/*
 * Wraps a callback: when the preceding call succeeds, it asks the conversation manager to run
 * checkHasUnreadAtMsgs for the conversation, and the wrapped callback receives that check's
 * outcome. Progress and errors are ignored, so the wrapped callback hears nothing on failure.
 */
package unnamed;

import android.content.Context;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversationManager;

public class UnreadAtCheckCallback implements IWxCallback {

    private static final String TAG = UnreadAtCheckCallback.class.getSimpleName() + "@tribe";
    private Context context;
    private Conversation conversation;
    private YWConversationManager conversationManager;
    private IWxCallback callback;

    public UnreadAtCheckCallback(Context context, Conversation conversation,
            YWConversationManager conversationManager, IWxCallback callback) {
        super();
        this.context = context;
        this.conversation = conversation;
        this.conversationManager = conversationManager;
        this.callback = callback;
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onSuccess(Object... result) {
        // Expects at least one result; an empty call throws ArrayIndexOutOfBoundsException here.
        CrashReporter.d(TAG, "result:" + result[0] + "  result.length:" + result.length);
        conversationManager.checkHasUnreadAtMsgs(context, conversation, callback);
    }

    @Override
    public void onError(int code, String info) {

    }

}
