package unnamed;

/**
 * The "p2pconversation" object template message actions are dispatched to. It offers no action
 * methods yet, so UrlDispatcher finds none on it and such an action gives an empty result.
 */
public class P2PConversationHandler {
}
