/*
 * Holds one eagerly created instance whose Config carries the cloud switch.
 */
package unnamed;

/**
 * The kit's app-wide settings. Its config says whether message roaming (the cloud copies of a
 * conversation) is off; while it is on, the cloud managers ask the channel for older messages
 * before falling back to the local store.
 */
public class AppResources {

	private static final AppResources INSTANCE = new AppResources();

	private final Config config = new Config();

	public static AppResources getInstance() {
		return INSTANCE;
	}

	public Config getConfig() {
		return config;
	}

	public static class Config {

		/**
		 * There is no setter here, so isCloudDisabled always returns false.
		 */
		private boolean cloudDisabled = false;

		public boolean isCloudDisabled() {
			return cloudDisabled;
		}
	}
}
