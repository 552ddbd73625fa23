/*
 * Every factory method ends in createMessage, which fills a Message with a fresh process-unique id
 * and the send state init. The text, parsed and service variants differ only in content, subtype
 * and conversation id. They always use the logged-in user as author and the current time in
 * seconds.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the messages the chat screen sends. A new message is unsent, written by the logged-in
 * account, and stamped with the current time in seconds.
 */
public class MessageFactory {

    /** Subtype of a text message. */
    private static final int TEXT = 0;
    /** Subtype of a reply to an auto-reply template (sent through the auto-reply request). */
    private static final int AUTO_REPLY = 67;

    /** A text message. */
    public static YWMessage createTextMessage(String text) {
        // No conversation id is set here; the caller assigns the message to a conversation.
        return createMessage(text, WXAPI.getInstance().getLongLoginUserId(), null, TEXT,
                System.currentTimeMillis() / 1000L);
    }

    /** A message of the given subtype in the given conversation; time is in seconds. */
    public static Message createMessage(String content, String authorId, String conversationId, int subType, long time) {
        Message message = new Message();
        // Each message gets its id from newMsgId, so two messages built in the same millisecond
        // still get different ids.
        message.setMsgId(newMsgId());
        message.setContent(content);
        message.setSubType(subType);
        message.setAuthorId(authorId);
        message.setConversationId(conversationId);
        message.setTime(time);
        message.setHasSend(YWMessageType.SendState.init);
        return message;
    }

    /**
     * A message the server handed back as JSON: "content" and "subType" (0 when missing). Null when
     * the text is not a JSON object or has no content.
     */
    public static YWMessage parseMessage(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // optString with a null default lets a missing "content" fall to the empty check below
            // and return null.
            String content = object.optString("content", null);
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            // The author is the logged-in user, never a "fromId" in the JSON, and the time is
            // local, not taken from the JSON.
            return createMessage(content, WXAPI.getInstance().getLongLoginUserId(),
                    object.optString("conversationId", null), object.optInt("subType", TEXT),
                    System.currentTimeMillis() / 1000L);
        } catch (JSONException e) {
            // Text that does not parse as a JSON object gives null instead of an exception.
            return null;
        }
    }

    /**
     * A reply to a service's auto-reply template: its content is the JSON the auto-reply request
     * reads (serviceType, data, fromId, toId).
     */
    public static YWMessage createServiceMessage(String serviceType, JSONObject data, long fromUserId, String toId) {
        JSONObject content = new JSONObject();
        try {
            content.put("serviceType", serviceType);
            content.put("data", data);
            content.put("fromId", String.valueOf(fromUserId));
            content.put("toId", toId);
        } catch (JSONException e) {
            // If a put fails, the message is still built from whatever fields were added before
            // the failure.
            CrashReporter.error("WxException", e.getMessage(), e);
        }
        return createMessage(content.toString(), WXAPI.getInstance().getLongLoginUserId(), null,
                AUTO_REPLY, System.currentTimeMillis() / 1000L);
    }

    /**
     * Last id handed out; only newMsgId reads or writes it, under the class lock.
     */
    private static long lastMsgId;

    /** Ids from the clock in milliseconds, made unique within the process. */
    private static synchronized long newMsgId() {
        long id = System.currentTimeMillis();
        // If two calls land on clock time 1000, the second gets 1001. A clock that steps back also
        // keeps ids rising past the last one.
        if (id <= lastMsgId) {
            id = lastMsgId + 1;
        }
        lastMsgId = id;
        return id;
    }
}
