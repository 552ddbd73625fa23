/*
 * Exposes ImApiClient's login, logout and tribe @-message acknowledgement under the names its
 * callers use, through one shared instance. Each method forwards its arguments unchanged.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;

import java.util.List;

/**
 * The account's requests to the IM channel, as ImApiClient builds them, under the names the
 * account and conversation classes call them by. ImApiClient keeps its configuration static, so
 * this instance and ImApiClient's own send the same way.
 */
public class AutoReplyService extends ImApiClient {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final AutoReplyService instance = new AutoReplyService();

    public static AutoReplyService getInstance() {
        return instance;
    }

    /** Logs the account in; the dispatcher hears the outcome. */
    public void startLogin(AccountSession account, ChannelCallbackDispatcher dispatcher, String resource) {
        login(account, dispatcher, resource);
    }

    public void stopLogin(AccountSession account) {
        logout(account);
    }

    /** Acknowledges tribe messages as read. */
    public void recallTribeMessages(AccountSession account, IWxCallback callback, long tribeId,
            List<IMsg> msgs, int timeoutSeconds) {
        // Forwards to sendTribeAtAck with the same arguments; no message is removed here.
        sendTribeAtAck(account, callback, tribeId, msgs, timeoutSeconds);
    }
}
