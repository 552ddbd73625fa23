/*
 * HTTP file downloads in two forms. download runs on TaskExecutor and posts progress, success or
 * failure to the main thread through mainHandler. downloadCache blocks the calling thread, writes
 * into the app cache under the url's MD5, and reports progress on that same thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file over HTTP on a background thread into a target path, creating its folder, and
 * reports through a FileCallback on the main thread. errorNo is the HTTP status, or 0 when the
 * connection itself failed.
 */
public class FileDownloader {

	/**
	 * Bound to the main looper, so every callback posted from the background thread runs on the UI
	 * thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void download(final String url, final String target, final FileCallback<File> callback) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Stays 0 when the failure happens before a response, e.g. a malformed url or no
				// connection, and that 0 is reported as errorNo.
				int status = 0;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					status = connection.getResponseCode();
					if (status != HttpURLConnection.HTTP_OK) {
						// Any status other than 200 fails, e.g. a 404 reaches onFailure with
						// errorNo 404 and the message "HTTP 404".
						throw new IOException("HTTP " + status);
					}
					// getContentLength gives -1 when the length is unknown, and that value is
					// passed on as count.
					final long count = connection.getContentLength();
					final File file = new File(target);
					file.getParentFile().mkdirs();
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					long current = 0;
					int n;
					// read returns -1 at the end of the stream, which ends the loop.
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
						current += n;
						// A final copy of the running total is needed because the posted Runnable
						// cannot capture the changing variable.
						final long done = current;
						// One post per buffer read. All posts go to the same handler, so
						// onProgress calls arrive in order and before onSuccess.
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onProgress(done, count);
							}
						});
					}
					out.close();
					in.close();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(file);
						}
					});
				} catch (final IOException e) {
					// A final copy of status for the posted Runnable. MalformedURLException is an
					// IOException, so a bad url also ends up here.
					final int errorNo = status;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(e, errorNo, e.getMessage());
						}
					});
				}
			}
		});
	}

	/**
	 * Downloads a url on the calling thread into the app's cache folder folderName, named by the
	 * url's MD5, and returns the file's path. With useCache, a file already there is returned
	 * without a download. The listener, if any, hears the progress; a failed download throws.
	 */
	public String downloadCache(Context context, String url, String folderName, boolean useCache,
			FileCallback<File> listener) throws IOException {
		// The path is cacheDir/folderName/md5(url), so the same url always maps to the same file.
		File file = new File(new File(context.getCacheDir(), folderName), FileNameUtil.md5(url));
		// With useCache false, an existing file is downloaded again and overwritten.
		if (useCache && file.exists()) {
			return file.getAbsolutePath();
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		int status = connection.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + status);
		}
		long count = connection.getContentLength();
		file.getParentFile().mkdirs();
		InputStream in = connection.getInputStream();
		OutputStream out = new FileOutputStream(file);
		// If copying throws, the partial file is deleted, so a later useCache call never returns a
		// truncated file.
		boolean complete = false;
		try {
			byte[] buffer = new byte[8192];
			long current = 0;
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				current += n;
				if (listener != null) {
					// Unlike download, progress is reported on the calling thread.
					listener.onProgress(current, count);
				}
			}
			complete = true;
		} finally {
			if (!complete) {
				file.delete();
			}
			out.close();
			in.close();
		}
		return file.getAbsolutePath();
	}
}
