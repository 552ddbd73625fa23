package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.gingko.plugin.action.ActionTransActivity;
import com.alibaba.mobileim.gingko.plugin.action.IActionCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 任务执行器
 */
public class UrlActionExecutor {
	private static final String TAG = UrlActionExecutor.class.getName();
	private Context context;
	private UrlDispatcher urlDispatcher;
	private List<String> actions = new ArrayList<String>();
    private IActionCallback callback;

    /**
     * Also forwards the context to the dispatcher, so the dispatcher must be set first, as the
     * constructor does.
     */
    public void setContext(
			Context context) {
		this.context = context;
        getUrlDispatcher().setContext(context);
	}
	public UrlActionExecutor(UrlDispatcher dispatcher) {
		setUrlDispatcher(dispatcher);
	}
	private boolean parseActions(String actionsString) {
		actions.clear();
		boolean founded = true;
		
		try {
			JSONObject object = new JSONObject(actionsString);
			JSONArray array = object.getJSONArray("action");
			for (int i = 0; i < array.length(); i++) {
				String targetUrl = array.getString(i);
				if (!TextUtils.isEmpty(targetUrl)) {
					actions.add(targetUrl);
				}
			}
		} catch (Exception e) {
			if (!TextUtils.isEmpty(actionsString)) {
				actions.add(actionsString);
			}else{
				founded=false;
			}
		}
		return founded;
	}
	public void execute(String actionStr, final IActionCallback cb, boolean isForResult,
                        final Object promotion) {
		// Stored in a field shared with resultReceiver, so a later execute replaces the callback
		// an earlier launch reports to.
		callback = cb;
		// The method does not return after code 101; with no actions the loop is skipped and 102
		// is reported as well.
		if (!parseActions(actionStr) || actions.isEmpty()) {
            if (callback != null) {
                callback.onError(101, "action is null");
            }
		}

		ActionResult result = null;
		boolean executeResult = false;
        for (String action : actions) {
			Log.i(TAG, "callAction: " + action);

			if (!TextUtils.isEmpty(action) && action.startsWith("taobao://")) {
				Intent intent = new Intent(
						Intent.ACTION_VIEW, Uri.parse(action));
				result = new ActionResult();
				result.setIntent(intent);
				// Finished only when some installed activity can resolve the intent.
				if (canResolveIntent(context, intent)) {
					result.setFinished(true);
				} else {
					result.setFinished(false);
				}
			} else {
				if (!TextUtils.isEmpty(action)
						&& (action.startsWith("http://") || action.startsWith("https://"))) {
					Object obj = TaskDispatcher.getInstance().getCustomData(4, context, action);
					// An intent supplied by TaskDispatcher is used as is and counts as finished
					// without a resolve check.
					if (obj instanceof Intent) {
						Intent intent = (Intent) obj;
						result = new ActionResult();
						result.setIntent(intent);
						result.setFinished(true);
					} else {
						Intent intent = new Intent(
								Intent.ACTION_VIEW, Uri.parse(action));
						result = new ActionResult();
						result.setIntent(intent);
						if (canResolveIntent(context, intent)) {
							result.setFinished(true);
						} else {
							result.setFinished(false);
						}
					}
				} else {
					result = resolveAction(action, promotion);
				}
			}

			// Only a handled result stops the loop; otherwise the next action is tried.
			if (result!=null && result.isHandled()) {
				if (result.isFinished() && result.getIntent() != null ) {
					if (getUrlDispatcher().getContext() != null) {
						// Registered before the launch so an action_callback broadcast sent
						// afterwards is caught.
						registerResultReceiver();
						Intent intent = new Intent(getUrlDispatcher().getContext(),
								ActionTransActivity.class);
						intent.putExtra("target_intent", result.getIntent());
						getUrlDispatcher().getContext().startActivity(intent);
					}else{
						Log.w(TAG,"actionBridge.getContext return null, cann't startActivity.");
					}
					executeResult = true;
				} else {
					// An unfinished result with an intent is returned to the caller with RESULT_OK
					// when isForResult, otherwise started directly.
					if (result.getIntent() != null && isForResult) {
                        if (callback != null) {
                            callback.onSuccessResultIntent(Activity.RESULT_OK,result.getIntent());
                        }
						executeResult = true;
					} else if (result.getIntent() != null && !isForResult) {
                        Context context = getUrlDispatcher().getContext();
						Intent intent = result.getIntent();
						if (context != null) {
                            if(context instanceof Application){
                                /* 从Application启动Activity，需要添加的flag */
                                int FLAG = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
                                intent.addFlags(FLAG);
                                Log.w(TAG,"以Application方式启动activity:"+intent.getAction());
                            }
                            getUrlDispatcher().getContext().startActivity(intent);
						}
						executeResult = true;
					}
					// Any handled result counts as executed, even one without an intent.
					executeResult = true;
				}
				break;
			}
        }
		// Reports 102 when nothing executed, otherwise the data of the last result, or null if
		// there was none.
		if (callback != null) {
			if (!executeResult) {
				callback.onError(102, "executor result error");
			}
			else {
                if (result != null) {
                    callback.onSuccess(result.getData());
                }
                else{
                    callback.onSuccess(null);
                }
			}
		}
	}

	private ActionResult resolveAction(String url, Object promotion) {
		return getUrlDispatcher().dispatch(url, promotion);
	}

	public void registerResultReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_callback");
		getUrlDispatcher().getContext().registerReceiver(resultReceiver, filter);
	}

	/**
	 * Unregisters itself after any broadcast it receives; the callback is cleared only when an
	 * Intent came back.
	 */
	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action_callback")) {
				Object obj = intent.getExtras().get("callback_data");
				int resultCode = intent.getIntExtra("callback_code", 0);
				if (obj != null && obj instanceof Intent) {
					Intent dataIntent = (Intent) obj;
                    if (callback != null) {
                        callback.onSuccessResultIntent(resultCode, dataIntent);
                    }
                    callback = null;
                } else {
                    if (callback != null) {
                        callback.onSuccessResultIntent(resultCode, null);
                    }
                }
            }
			if (getUrlDispatcher().getContext() != null) {
				getUrlDispatcher().getContext().unregisterReceiver(resultReceiver);
			}
		}
	};
	public UrlDispatcher getUrlDispatcher() {
		return urlDispatcher;
	}

	public void setUrlDispatcher(UrlDispatcher urlDispatcher) {
		this.urlDispatcher = urlDispatcher;
	}

	/**
	 * True when at least one activity matches the intent; needs a non-null context.
	 */
	public static boolean canResolveIntent(Context context, Intent intent) {
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
		return list.size() > 0;
	}


}
