/*
 * Groups constants compared against the host app type to choose chat-screen behaviour.
 */
package unnamed;

/**
 * Host app types (IMChannel.acknowledge()) that change how the chat screen behaves.
 */
public class AppTypeConfig {

    public static class Values {
        /**
         * The host app that acknowledges a tribe message by its @ flag alone, without matching the
         * text. No host this build runs as (1, 2, 3, 8, 100) is such an app, so the value matches
         * none of them.
         */
        public static final int AT_MESSAGE_APP_TYPE = -1;
    }
}
