package unnamed;

public abstract class ContactConversationTarget {
}
