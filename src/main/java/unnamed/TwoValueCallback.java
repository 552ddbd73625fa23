package unnamed;

/**
 * Subclasses must implement onSelected. Both values arrive together in one call.
 */
public abstract class TwoValueCallback {
   
    public abstract void onSelected(String item1, String item2);
}
