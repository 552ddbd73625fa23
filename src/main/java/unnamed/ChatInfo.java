/*
 * Immutable value holder: the constructor sets all three private fields and only getters follow,
 * so an instance never changes after it is built.
 */
package unnamed;

/**
 * What a custom conversation shows in the list: its id, a line of text and a time.
 */
public class ChatInfo {
    private String conversationId;
    private String content;
    private long time;

    public ChatInfo(String conversationId, String content, long time) {
        this.conversationId = conversationId;
        this.content = content;
        this.time = time;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
