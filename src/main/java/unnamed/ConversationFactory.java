package unnamed;

public abstract class ConversationFactory {
}
