/*
 * Wraps another IWxCallback so that, for tribe conversations, each @-message in a loaded list
 * whose author id equals the lid of the conversation's imContext gets its read and unread counts
 * from the local database before the result is forwarded. Messages are changed in place, so the
 * delegate sees the filled counts in the same list. Errors are logged and forwarded unchanged.
 */
package unnamed;

import android.database.Cursor;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;

import java.util.List;

/**
 * Fills read and unread counts for @-messages written by the tribe owner. For any other
 * conversation type, the result is passed on unchanged.
 */
public class AtMessageCallback implements IWxCallback {
    private String TAG = AtMessageCallback.class.getSimpleName();

    /**
     * Set on each onSuccess from the tribe context's lid; it is used both to pick which messages
     * to fill and as the account argument of the database query in updateReadCounts.
     */
    private String authorId;
    private Conversation conversation;
    private IWxCallback callback;

    public AtMessageCallback(Conversation conversation, IWxCallback callback) {
        this.conversation = conversation;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object... result) {
        // ConversationImpl extends TribeConversationImpl, so it takes this path too.
        if (conversation instanceof TribeConversationImpl) {
            authorId = ((TribeConversationImpl) conversation).imContext.getLid();
            // Only the first result element is read. When it is null, there is nothing to fill.
            if (result[0] != null) {
                List<Message> messages = (List<Message>) result[0];
                for (Message msg : messages) {
                    if (msg.getAtFlag() > 0 && msg.getAuthorId().equals(authorId)) {
                        updateReadCounts(msg);
                    }
                }
            }
        }
        // The delegate is called after the fill loop, on the same thread, with the original result
        // array.
        if (callback != null) callback.onSuccess(result);
    }

    @Override
    public void onError(int code, String info) {
        CrashReporter.d(TAG, "获取消息上下文失败! code:" + code + " info:" + info);
        if (callback != null) callback.onError(code, info);
    }

    @Override
    public void onProgress(int progress) {

    }

    /**
     * Looks up the row whose msgId matches the message and reads only the first row; when there is
     * no row, the message keeps its counts. The cursor is closed whenever query returns one.
     */
    private void updateReadCounts(Message msg) {
        String[] projection = new String[]{"readCount", "unReadCount"};
        String selection = "msgId =? ";
        String[] selectionArgs = new String[]{String.valueOf(msg.getMsgId())};
        Cursor cursor = DataBaseUtils.query(IMChannel.of(), Constract.aux.This, authorId, projection, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int unRead = cursor.getInt(cursor.getColumnIndex("unReadCount"));
                msg.setReadCount(cursor.getInt(cursor.getColumnIndex("readCount")));
                msg.setUnreadCount(unRead);
            }
            cursor.close();
        }
    }
}
