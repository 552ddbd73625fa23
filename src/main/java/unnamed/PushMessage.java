/*
 * A plain holder with public fields and no behaviour; callers fill and read it directly.
 */
package unnamed;

/**
 * A push message as the push SDK (com.umeng.message) hands it to the app's handlers: content
 * is the custom payload (here a JSON object shaped like SendMsgInfo) and method the notification
 * layout (builder) id.
 */
public class PushMessage {

    public String content;

    public int method;
}
