package unnamed;

/**
 * Constants shared with the TCMS push service.
 */
public class TcmsConstants {

	public static class IntConstants {
		/** The app id the kit starts with; it stands for "read the id from the app key". */
		public static final int sdkKey = 0;

		public static class Mode {
			public static final int CLOUD_MODE = 1;
		}
	}

	public static class ByteFlags {
		public static final byte TYPE_FIFTEEN = 15;
	}
}
