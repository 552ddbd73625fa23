package unnamed;

/**
 * Subclasses must implement onResult. Both values arrive together in one call.
 */
public abstract class TwoValueCallback {
   
    public abstract void onResult(String item1, String item2);
}
