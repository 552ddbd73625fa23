/*
 * Named integer values for the service mode; only the fallback value is defined here.
 */
package unnamed;

/**
 * Values of the customer-service (e-help) service mode the server reports.
 */
public class EhelpConstants {

	public static class ServiceMode {
		/** Reported when changing the mode failed: the service falls back to its default mode. */
		public static final int FALLBACK = -1;
	}
}
