// Stand-in for the IM kit's outside type SDKUtils (push SDK; outside code that can't be had).
package com.alibaba.tcms.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;

/** Small helpers of the push client. */
public class SDKUtils {

	/** The MIME type guessed from the bytes' first bytes; null when unknown or without bytes. */
	public static String getMimeType(byte[] bytes) throws IOException {
		if (bytes == null)
			return null;
		return URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
	}
}
