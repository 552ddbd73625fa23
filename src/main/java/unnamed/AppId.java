/*
 * Holds numeric app id constants, grouped per site in nested classes.
 */
package unnamed;

/**
 * App ids of the sites the kit talks to.
 */
public class AppId {

	public static class Taobao {
		public static final int ID = 12;
	}
}
