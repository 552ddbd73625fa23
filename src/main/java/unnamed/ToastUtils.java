/*
 * Shows short toasts from any thread by posting them to the main looper, but only for a
 * non-finishing Activity or an Application context; toasts for any other context are ignored.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	private static long lastNetNullTime = 0;// 无网toast上次出现的时间

	public static void show(final String msg, final Context context) {
		int duration = Toast.LENGTH_SHORT;
		show(msg, context, duration);
	}

	private static void show(final String msg, final Context context, final int duration) {
		// isFinishing is checked when the toast is posted, not when it runs.
		if ((context instanceof Activity && !((Activity) context).isFinishing()) || (context instanceof Application)) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, duration).show();
				}
			});
		}
	}

	private static void showResource(final int msg, final Context context, final int duration) {
		if ((context instanceof Activity && !((Activity) context).isFinishing()) || context instanceof Application) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// Repeats of the no-network message within 3000 ms of the last one shown are
					// dropped, and a dropped toast does not move the timestamp: if one shows at 0,
					// calls at 2500 and 3000 are skipped and one at 3500 shows.
					if (ResourceHelper.getResourceId(context, "string", "aliwx_net_null") == msg
							&& lastNetNullTime != 0 && System.currentTimeMillis() - lastNetNullTime <= 3000) {
						return;
					}
					if (ResourceHelper.getResourceId(context, "string", "aliwx_net_null") == msg) {
						lastNetNullTime = System.currentTimeMillis();
					}
					Toast.makeText(context, msg, duration).show();
				}
			});
		}
	}

	public static void showResource(final int msg, final Context context) {
		int duration = Toast.LENGTH_SHORT;
		showResource(msg, context, duration);
	}
}
