/*
 * A process-wide Handler on the main looper, created once with the class.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the kit's one main-thread handler.
 */
public class MainHandlerProvider {
    private static final MainHandlerProvider INSTANCE = new MainHandlerProvider();
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread created this
     * class.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MainHandlerProvider() {
    }

    public static MainHandlerProvider getInstance() {
        return INSTANCE;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }
}
