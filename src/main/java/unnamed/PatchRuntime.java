/*
 * A class-locked slot for the current patch class loader.
 */
package unnamed;

/**
 * The patch loaded in this process, if any.
 */
public class PatchRuntime {
    private static ClassLoader patchLoader;

    /**
     * Package-private, so only code in this package can install a patch.
     */
    static synchronized void set(ClassLoader loader) {
        patchLoader = loader;
    }

    /**
     * Forgets the loaded patch.
     */
    public static synchronized void clear() {
        patchLoader = null;
    }
}
