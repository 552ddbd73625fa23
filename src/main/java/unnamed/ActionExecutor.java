/*
 * Runs an ActionRequest by passing its URL, callback, in-place flag and extra to one shared
 * UrlActionExecutor, which is built over a UrlDispatcher backed by the shared ObjectRegistry.
 * Asynchronous requests each start a new thread. doExecute is synchronized, so executions through
 * the single instance run one at a time on the shared executor and its context.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.gingko.plugin.action.IActionCallback;

public class ActionExecutor {

	private static ObjectRegistry registry = ObjectRegistry.getInstance();

	private UrlActionExecutor executor = new UrlActionExecutor(new UrlDispatcher(registry));


	private ActionExecutor() {
	}

	private static ActionExecutor instance;

	public synchronized static ActionExecutor getInstance() {
		if (instance == null) {
			instance = new ActionExecutor();
		}
		return instance;
	}

	public void execute(final ActionRequest request, final IActionCallback callback) {
		if (request.isAsync()) {
			new Thread(new Runnable() {
				public void run() {
					doExecute(request, callback);
				}
			}).start();
		} else {
			doExecute(request, callback);
		}
	}


	private synchronized void doExecute(ActionRequest request, IActionCallback callback) {
		Context _context = request.getContext();
		// A null context leaves the executor's earlier context in place, so one request can run
		// with the context of a previous one.
		if (_context != null) {
			executor.setContext(_context);
		}
		String url = request.getUrl();
		if (!TextUtils.isEmpty(url)) {
			// The request object itself is changed here.
			if (callback == null) {
				request.setInPlace(false);
			}
			executor.execute(url, callback, request.isInPlace(),request.getExtra());
		}
	}
}
