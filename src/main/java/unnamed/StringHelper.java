/*
 * Returns AccountUtils.trimSuffix(value), since enabled is never changed from true.
 */
package unnamed;

public class StringHelper {
    private static boolean enabled = true;

    public static String formatName(final String value) {
        return enabled ? AccountUtils.trimSuffix(value) : value;
    }
}
