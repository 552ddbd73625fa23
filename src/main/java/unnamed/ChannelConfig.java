/*
 * Holds a single mutable static default, Defaults.appId, shared process-wide; it starts as
 * TcmsConstants.IntConstants.sdkKey and can be overwritten later.
 */
package unnamed;

/**
 * The channel's start-up defaults.
 */
public class ChannelConfig {

    public static class Defaults {
        /**
         * The app id the kit is started with when the host names none; ChannelManager.prepare
         * replaces it with the app's own id (other than 2) once known.
         */
        public static int appId = TcmsConstants.IntConstants.sdkKey;
    }
}
