package unnamed;

/**
 * The "h5" object template message actions are dispatched to. It offers no action methods yet, so
 * UrlDispatcher finds none on it and such an action gives an empty result.
 */
public class H5Handler {
}
