/*
 * Groups the constants in nested static classes. getBaseMessage maps codes 0, 6 and 13 to fixed
 * Chinese user texts: account does not exist, parameter error, and too many requests.
 */
package unnamed;

/**
 * Constants shared with the TCMS push service.
 */
public class TcmsConstants {

	public static class IntConstants {
		/** The app id the kit starts with; it stands for "read the id from the app key". */
		public static final int sdkKey = 0;

		/** The app id (IMChannel.acknowledge()) of the kit's own first app, the 1 ChannelCallbackDispatcher also tests. */
		public static final int channelType = 1;

		public static class Mode {
			public static final int CLOUD_MODE = 1;
		}
	}

	/** The texts of the errors every request can end with; login adds its own (LoginErrorMessages). */
	public static class ErrorMessages {

		/** Null for a code that is not a common request error. */
		public static String getBaseMessage(int errorCode) {
			// E.g. code 6, which StatusBatchFetcher reports for an empty id list, gives the
			// parameter-error text, while its code 254 gives null.
			switch (errorCode) {
				case 0:
					return "帐号不存在，暂时无法登录";
				case 6:
					return "参数错误";
				case 13:
					return "请求过多，请稍后重试";
				default:
					return null;
			}
		}
	}

	public static class ByteFlags {
		public static final byte TYPE_FIFTEEN = 15;
	}
}
