package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the kit's one main-thread handler.
 */
public class AppContext2 {
    private static final AppContext2 INSTANCE = new AppContext2();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppContext2() {
    }

    public static AppContext2 getInstance() {
        return INSTANCE;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }
}
