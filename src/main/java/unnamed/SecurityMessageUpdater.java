/*
 * Wraps one BaseConversation. Sends go straight through to it, while a separate list collects
 * security listeners without duplicates. Adding ignores null and any listener already present, and
 * removing one that is absent does nothing.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWSecurityListener;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends one conversation's messages, and keeps who must hear when the server holds a sent message
 * until the sender passes an auth check.
 */
public class SecurityMessageUpdater {
    private final BaseConversation conversation;
    /**
     * CopyOnWriteArrayList copies its array on each change, so the list can be walked while
     * another thread adds or removes a listener.
     */
    private final List<IYWSecurityListener> listeners = new CopyOnWriteArrayList<IYWSecurityListener>();

    public SecurityMessageUpdater(BaseConversation conversation) {
        this.conversation = conversation;
    }

    /** Hands the message to the conversation's sender; the callback hears how it went. */
    public void send(YWMessage message, long timeOutInSecond, IWxCallback callback) {
        conversation.sendMessage(message, timeOutInSecond, callback);
    }

    public void addListener(IYWSecurityListener listener) {
        // The contains check means a listener registered twice is stored once, so one
        // removeListener call takes it out.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IYWSecurityListener listener) {
        listeners.remove(listener);
    }
}
