/*
 * Holds one mutable static environment setting, starting at 1, that any code can read or change.
 */
package unnamed;

public class Defaults {
	public static int environment = 1;
}
