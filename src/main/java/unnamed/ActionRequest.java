/*
 * Holds what ActionExecutor reads to run an action: the URL to dispatch, an optional Context, an
 * extra object passed through to the target method, and two flags. A new request is asynchronous
 * and not in place. ActionExecutor clears the in-place flag itself when no callback is given.
 */
package unnamed;

import android.content.Context;

public class ActionRequest {
	private String url;
	private boolean inPlace = false;
	private boolean async = true;//是否异步回调

	private Context context;
	private Object extra;
	public boolean isAsync() {
		return async;
	}
	public void setAsync(boolean async) {
		this.async = async;
	}
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public boolean isInPlace() {
		return inPlace;
	}
	public void setInPlace(boolean inPlace) {
		this.inPlace = inPlace;
	}
	public Object getExtra() {
		return extra;
	}
	public void setExtra(Object extra) {
		this.extra = extra;
	}
	
}
