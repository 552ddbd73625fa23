package unnamed;

/**
 * Constants shared with the TCMS push service.
 */
public class TcmsConstants {

	public static class ByteFlags {
		public static final byte TYPE_FIFTEEN = 15;
	}
}
