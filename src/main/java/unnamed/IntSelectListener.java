/*
 * Callback given the chosen position as one int index.
 */
package unnamed;

public abstract class IntSelectListener {

	public abstract void onIntSelected(int index);

}
