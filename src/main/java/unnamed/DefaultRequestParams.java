/*
 * Concrete subclass that adds nothing, so only the RequestParams defaults are sent.
 */
package unnamed;

public class DefaultRequestParams extends RequestParams {
}
