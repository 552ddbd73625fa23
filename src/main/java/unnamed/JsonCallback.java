/*
 * Adapter from IWxCallback to string hooks. The varargs onSuccess takes the first result as text
 * and passes it to four overridable hooks. Errors and progress are forwarded to the wrapped
 * callback when there is one.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * Base of the settings callbacks: the request answers with one JSON text, which is handed to the
 * subclass's hook. The subclasses name their hook differently (onSuccess, onResult, onResponse or
 * onData, each taking the text), so all four are declared here and each is called once; the ones
 * a subclass does not override do nothing. Errors and progress go straight to the caller's
 * callback, which the subclasses call on success themselves.
 */
public class JsonCallback implements IWxCallback {

	protected IWxCallback callback;

	public JsonCallback(IWxCallback callback) {
		this.callback = callback;
	}

	/** The first result is the answer's JSON text (its toString for any other object). */
	@Override
	public void onSuccess(Object... result) {
		String json = null;
		// With no results, or a null first result, all four hooks are still called, with null.
		if (result != null && result.length > 0 && result[0] != null) {
			json = result[0] instanceof String ? (String) result[0] : result[0].toString();
		}
		// The hooks always run in this order, so a subclass that overrides several of them sees
		// the same text several times.
		onSuccess(json);
		onResult(json);
		onResponse(json);
		onData(json);
	}

	@Override
	public void onError(int code, String info) {
		if (callback != null) {
			callback.onError(code, info);
		}
	}

	@Override
	public void onProgress(int progress) {
		if (callback != null) {
			callback.onProgress(progress);
		}
	}

	public void onSuccess(String json) {
	}

	public void onResult(String json) {
	}

	public void onResponse(String json) {
	}

	public void onData(String json) {
	}
}
