/*
 * Routes page, account and event tracking to whichever analytics library is present at runtime, UT
 * or TBS, each detected once by reflection. Every public method calls init first, then prefers one
 * library and falls back to the other; if neither is present the call does nothing. A
 * NoSuchMethodError from UT is swallowed, so a UT build lacking a method does not crash the
 * caller.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

public class UTWrapper {

	public static int TYPE_A = 0;
	public static int TYPE_B = 1;
	public static int TYPE_C = 2;

	private static boolean initialized = false;
	private static boolean hasUt;
	private static boolean tbsAvailable = false;

	private static long initTime = 0;
	private static volatile long minInterval = 200;
	private static Object lock = new Object();
	public static boolean enabled = true;

	private static synchronized void init() {
		// The Class.forName probes run once; later calls return at once, and synchronized keeps
		// concurrent first calls from probing twice.
		if (initialized) return;

		try {
			Class.forName("com.ut.mini.UTAnalytics");
			hasUt = true;
		} catch (Throwable e) {
			Logger.i("UTWrapper", "UTAnalytics not found e=" + e.getMessage());
			hasUt = false;
		}
		try {
			Class.forName("com.taobao.statistic.TBS");
			tbsAvailable = true;
		} catch (Throwable e) {
			Logger.i("UTWrapper", "TBS not found e=" + e.getMessage());
			tbsAvailable = false;
		}

		initialized = true;
	}

	public static void pageAppear(Activity activity) {
		init();
		// When both libraries are present, appear goes to UT, and pageDisappear sends leave to
		// UT as well.
		if (hasUt) {
			try {
				UTPageHitHelper.getInstance().pageAppear(activity);
			} catch (NoSuchMethodError e) {
			}
		} else if (tbsAvailable) {
			// TBS pages are keyed by the activity's full class name, and pageDisappear uses the
			// same key, so enter and leave match.
			TBS.Page.enter(activity.getClass().getName());
		}
	}

	public static void pageDisappear(Activity activity) {
		init();
		if (hasUt) {
			try {
				UTPageHitHelper.getInstance().pageDisAppear(activity);
			} catch (NoSuchMethodError e) {
			}
		} else if (tbsAvailable) {
			TBS.Page.leave(activity.getClass().getName());
		}
	}

	public static void updateUserAccount(String userId, String userNick) {
		init();
		// Sent only when UT is present, enabled is true and the app id equals AppId.Taobao.ID; UT
		// receives the nick before the id.
		if (hasUt && enabled) {
			if (IMChannel.appId == AppId.Taobao.ID) {
				Logger.d("UTWrapper", "updateUserAccount called userNick=" + userNick + " userId=" + userId);
				try {
					UTAnalytics.getInstance().updateUserAccount(userNick, userId);
				} catch (NoSuchMethodError e) {
				}
			}
		}
	}

	public static void updateProperties(int eventId, String page, Map<String, String> properties) {
		init();
		// Here TBS is preferred over UT, the reverse of the other methods.
		if (tbsAvailable) {
			TBS.Ext.commitEvent(eventId, Integer.valueOf(eventId), null, properties);
		} else if (hasUt) {
			try {
				UTPageHitHelper.getInstance().updatePageProperties(properties);
			} catch (NoSuchMethodError e) {
			}
		}
	}

	public static void commitCustomEvent(int eventId, String eventName, long duration, Map<String, String> properties, String page) {
		init();
		if (hasUt) {
			UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventName);
			builder.setDurationOnEvent(duration);
			builder.setEventPage(page);

			// properties must be non-null on the UT path, because it is iterated directly.
			for (Map.Entry<String, String> entry : properties.entrySet()) {
				builder.setProperty(entry.getKey(), entry.getValue());
			}
			try {
				UTAnalytics.getInstance().getTracker("openIM").send(builder.build());
			} catch (NoSuchMethodError e) {
			}
		} else if (tbsAvailable) {
			TBS.Ext.commitEvent(page, eventId, null, properties);
		}
	}

	public static void trackPage(String page, int eventId, boolean isAddMainTrackParams, String arg1, String arg2, String arg3, Map<String, String> map) {
		init();
		// sendEventInternal does not call init itself; hasUt and tbsAvailable stay false until
		// init has run, so it has to be reached through an initialising method like this one.
		sendEventInternal(page, eventId, false, arg1, arg2, arg3, map);
	}

	private static void sendEventInternal(String page, int eventId, boolean isAddMainTrackParams, String arg1, String arg2, String arg3, Map<String, String> map) {
		if (hasUt) {
			Map<String, String> params;
			if (map == null) {
				params = new HashMap<String, String>();
			} else {
				// The UT path works on a copy, so the keys added below never reach the caller's
				// map.
				params = new HashMap<String, String>();
				params.putAll(map);
			}
			// Every app id except 2 gets from=Wx and the openIM version added to the parameters.
			if (IMChannel.appId != 2) {
				params.put("from", "Wx");
				params.put("openIMVer", IMChannel.getOpenIMVersion());
			}
			try {
				UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(page, eventId, arg1, arg2, arg3, params);
				UTAnalytics.getInstance().getTracker("openIM").send(builder.build());
			} catch (Exception ex) {
				Logger.e("UTWrapper", "ut send err=" + ex.getMessage());
			}
		} else {
			String[] args = null;

			// Without UT, parameters become key=value strings: {a=1} with an app id other than 2
			// gives a=1, from=Wx and openIMVer=<version>, in HashMap order. On this path the two
			// keys are put into the caller's map itself.
			if (map != null && map.size() > 0) {
				if (IMChannel.appId != 2) {
					map.put("from", "Wx");
					map.put("openIMVer", IMChannel.getOpenIMVersion());
				}
				args = new String[map.size()];

				int i = 0;
				for (Map.Entry<String, String> entry : map.entrySet()) {
					if (!TextUtils.isEmpty(entry.getKey())) {
						args[i] = entry.getKey() + "=" + entry.getValue();
						++i;
					}
				}
			} else if (IMChannel.appId != 2) {
				// A null or empty map still sends from=Wx, but not the version, for app ids other
				// than 2; for app id 2, args stays null.
				args = new String[]{"from=Wx"};
			}

			if (tbsAvailable) {
				try {
					TBS.Ext.commitEvent(page, eventId, arg1, arg2, arg3, args);
				} catch (Exception ex) {
					Logger.e("UTWrapper", "TBS.Ext.commitEvent err=" + ex.getMessage());
				}
			}
		}

	}
}
