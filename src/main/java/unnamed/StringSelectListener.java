package unnamed;

/**
 * Subclasses must implement onSelected. Being a class, it uses the single superclass slot.
 */
public abstract class StringSelectListener {
	
	public abstract void onSelected(String item);

}
