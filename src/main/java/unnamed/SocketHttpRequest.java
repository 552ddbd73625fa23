/*
 * A SocketRequest for plain HTTP. The constructor fills the base class's host, port and request
 * text, and parseResponse turns the raw reply bytes into the body string, filling the ok flag and
 * the header map along the way. ok and headers are never cleared, so a second parse on the same
 * object keeps values from the first.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class SocketHttpRequest extends SocketRequest {
	private String response;
	private boolean ok;
	private Map<String, String> headers = new HashMap<String, String>();

	@Override
	public Object parseResponse(byte[] reponse) {
		return parseHttp(reponse);
	}

	public SocketHttpRequest(String host, int port, String requestText) {
		super.host = host;
		super.port = port;
		super.requestText = requestText;
	}

	/**
	 * Header lines are read up to the first empty line. Only an exact "HTTP/1.1 200 OK" or
	 * "HTTP/1.1 302 Found" status line sets ok.
	 */
	public String parseHttp(byte[] rspBytes) {
		BufferedReader br = null;
		StringBuilder content = new StringBuilder();
		try {
			// InputStreamReader without a charset decodes the bytes with the platform's default
			// charset.
			br = new BufferedReader(new InputStreamReader(
					new ByteArrayInputStream(rspBytes)));
			while (true) {
				String line = br.readLine();
				if (line == null || "".equals(line)) {
					break;
				}
				if ("HTTP/1.1 200 OK".equals(line)
						|| "HTTP/1.1 302 Found".equals(line)) {
					ok = true;
					continue;
				}
				// E.g. "Host: h" splits into ["Host","h"]. Only the first two pieces are kept, so
				// for "X: a: b" the stored value is "a".
				String[] nv = line.split(": ");
				// Lines without ": " are not stored as headers. A repeated header name keeps the
				// last value.
				if (nv.length > 1) {
					headers.put(nv[0], nv[1]);
				}
			}

			while (true) {
				String line = br.readLine();
				if (line == null) {
					break;
				}
				// readLine drops line endings, so every body line is rejoined with CRLF. Example:
				// body lines "a" and "b" become "a\r\nb".
				content.append(line);
				content.append(new String(CRLF));
			}

		} catch (Exception e) {
			// Any failure stops the reading; the body lines read so far are still returned.
			CrashReporter.e(TAG, e.toString());
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}

		// This removes the CRLF appended after the last body line.
		response = content.length() >= 2 ? content.substring(0, content.length() - 2) : "";
		return response;
	}

	public boolean isOk() {
		return ok;
	}
}
