/*
 * Callback taking picked values as strings, either one pair or two pairs.
 */
package unnamed;

public abstract class DateSelectListener {
	
	public abstract void onSelected(String year, String month);
	public abstract void onSelected(String key, String value, String key2, String value2);

}
