/*
 * An immutable pair of flag and error.
 */
package unnamed;

/**
 * The outcome of loading a patch: success, or the error that stopped it.
 */
public class PatchResult {
    private final boolean success;
    /**
     * Null on success when made by PatchLoader; set on every failure.
     */
    private final Throwable error;

    public PatchResult(boolean success, Throwable error) {
        this.success = success;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public Throwable getError() {
        return error;
    }
}
