/*
 * Base class of download listeners. Subclasses override only the hooks they need, because every
 * default body is empty.
 */
package unnamed;

/**
 * What a FileDownloader reports, on the main thread: progress while the file arrives, then the
 * result or the failure. Each hook does nothing unless overridden.
 *
 * @param <T> the result handed to onSuccess
 */
public abstract class FileCallback<T> {

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}

	/**
	 * count comes from the response's content length and is -1 when the server sends no length.
	 */
	public void onProgress(long current, long count) {
	}

	public void onSuccess(T result) {
	}
}
