/*
 * Returns increasing int ids starting at 0, one per synchronized call, shared across the process.
 */
package unnamed;

public class IdGenerator {
    private static int counter = 0;

    public synchronized static int nextId() {
        return counter++;
    }
}
