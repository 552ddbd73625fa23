/*
 * Base for one-shot plain-socket requests. Subclasses set host, port and requestText and implement
 * parseResponse. execute connects, sends the request text and a blank line, reads until the peer
 * closes the stream, then hands the bytes to parseResponse. Any exception, timeouts included, is
 * logged and yields null, as does an empty reply.
 */
package unnamed;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

abstract class SocketRequest<T> {
	protected static final String TAG = SocketRequest.class.getSimpleName();
	protected static byte[] CRLF = new byte[] { '\r', '\n' };
	protected String host;
	protected int port;
	protected String requestText;

	@SuppressWarnings("unchecked")
	public T execute() {
		T rs = null;
		Socket s = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			s = new Socket();
			// Allows 1 second to connect and 2 seconds for each read; a server that stays silent
			// longer makes execute return null.
			s.connect(new InetSocketAddress(host, port), 1000);
			s.setSoTimeout(2000);

			out = s.getOutputStream();

			if (!TextUtils.isEmpty(requestText)) {
				// getBytes uses the platform default charset.
				out.write(requestText.getBytes());
			}
			// The two CRLFs end the request; with empty requestText only these four bytes are
			// sent.
			out.write(CRLF);
			out.write(CRLF);
			out.flush();

			in = s.getInputStream();

			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];

			int count = 0;
			// Reads until end of stream, so the server must close the connection. Otherwise the
			// read times out and the bytes collected so far are discarded.
			while ((count = in.read(buff)) != -1) {
				bo.write(buff, 0, count);
			}

			byte[] readed = bo.toByteArray();
			if (readed != null && readed.length > 0) {
				rs = (T) parseResponse(readed);
			}
		} catch (Exception e) {
			CrashReporter.e(TAG, e.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}

			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (s != null) {
				try {
					s.close();
				} catch (IOException e) {
				}
			}
		}
		return rs;
	}

	public abstract T parseResponse(byte[] data);
}
