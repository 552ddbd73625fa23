package unnamed;

public class ConversationManagerImpl {
}
