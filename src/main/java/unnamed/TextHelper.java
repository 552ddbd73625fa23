/*
 * One static check. Only the ends are trimmed and case counts, so " Beijing" matches "Beijing "
 * but "beijing" does not.
 */
package unnamed;

/**
 * Text comparisons for the pickers.
 */
public class TextHelper {

	/**
	 * Whether a picker entry names the location already chosen: the same name, ignoring
	 * surrounding blanks. Nothing chosen (null) matches no entry.
	 */
	public static boolean isSameLocation(String chosen, String locationName) {
		return chosen != null && locationName != null && chosen.trim().equals(locationName.trim());
	}
}
