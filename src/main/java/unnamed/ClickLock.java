/*
 * One flag shared by the whole process, with no synchronization around it.
 */
package unnamed;

/**
 * Whether a click is being handled, so that a second quick click is ignored; clickable spans
 * clear it shortly after their click.
 */
public class ClickLock {

	public static boolean locked;
}
