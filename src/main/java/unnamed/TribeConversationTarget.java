package unnamed;

public abstract class TribeConversationTarget {
}
