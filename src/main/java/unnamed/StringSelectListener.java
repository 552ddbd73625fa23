package unnamed;

/**
 * Subclasses must implement onStringSelected. Being a class, it uses the single superclass slot.
 */
public abstract class StringSelectListener {
	
	public abstract void onStringSelected(String item);

}
