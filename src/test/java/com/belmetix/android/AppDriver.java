/*
 * Test helpers that run the app inside Robolectric against a local backend. server() starts that
 * backend once per JVM, and on every call it repoints the app's base URL and marks external
 * storage as mounted. runUntil() polls a condition while advancing the main looper in 100 ms
 * steps. next() turns the last started intent into a fully set-up activity, and visibleTexts()
 * reads what a screen shows. Tests call server() in @Before, drive screens with next() and
 * runUntil(), and call settle() in @After so one test's background work does not spill into the
 * next.
 */
package com.belmetix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetix.stub.server.BackendServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.ServerConfig;

/**
 * Runs the app the way the device would: the stand-in backend on 127.0.0.1, the main looper
 * driven while the app's background requests run, and each screen the app starts opened in turn.
 */
public final class AppDriver {

	/**
	 * Shared by every test in the JVM; created lazily by server() under the class lock and never
	 * stopped here.
	 */
	private static BackendServer server;

	private AppDriver() {
	}

	/**
	 * Starts the stand-in backend once and points the app at it, on a host set up as a device has
	 * it: Robolectric leaves external storage unmounted, a device has its storage card in.
	 */
	public static synchronized BackendServer server() {
		if (server == null) {
			try {
				// Port 0 lets the backend pick a free port; baseUrl() then reports the one chosen.
				server = BackendServer.start(0);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		// Reassigned on every call, not only the first, because a test may point
		// ServerConfig.baseUrl elsewhere (AppStartTest does) and the next test must get the
		// running backend back.
		ServerConfig.baseUrl = server.baseUrl();
		// Set on every call because Robolectric resets shadow state between tests.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return server;
	}

	/** The verification code the backend sent to this phone number or address, as the person gets it. */
	public static String codeSentTo(final String account) throws InterruptedException {
		// A missed code does not fail here: after the 20 s wait the final sentCode call simply
		// returns null.
		runUntil(new Condition() {
			public boolean holds() {
				return server().sentCode(account) != null;
			}
		});
		return server().sentCode(account);
	}

	/** Lets the main looper and the app's clock run until the condition holds or 20 s pass. */
	public static boolean runUntil(Condition condition) throws InterruptedException {
		// Wall-clock deadline. Each pass advances the looper's clock by 100 ms, then sleeps 20 ms
		// of real time so worker threads and the backend can progress; roughly 20000 / 120 ≈ 166
		// passes fit, less the time the condition itself takes.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.holds()) {
				return true;
			}
			Thread.sleep(20);
		}
		// One last check after the deadline, so a condition met during the final sleep still
		// counts; the caller decides whether false is a failure.
		return condition.holds();
	}

	/**
	 * Waits until the app's background requests are done and their replies handled, so that none
	 * lands in the next test while Robolectric sets it up.
	 */
	public static void settle() throws Exception {
		// Reads the private static executor field by reflection, which ties settle() to that
		// field's name and to its being a ThreadPoolExecutor.
		java.lang.reflect.Field field = unnamed.TaskExecutor.class.getDeclaredField("executor");
		field.setAccessible(true);
		final java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) field.get(null);
		runUntil(new Condition() {
			public boolean holds() {
				// Both must hold: a task can sit queued before any thread takes it, or run while
				// the queue is already empty.
				return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
			}
		});
		// Extra looper time delivers the callbacks that finished tasks posted to the main thread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Opens the screen the app asked for last, as the system would. */
	public static Activity next() {
		// getNextStartedActivity removes the intent, so each started screen is opened at most
		// once; null means nothing is pending.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup() runs create, start, post-create, resume and visible, so the returned screen
			// has a laid-out view tree.
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts of the visible TextViews under view, in layout order. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A view that is not VISIBLE skips its whole subtree, children included.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Blank texts are dropped and the rest trimmed, so a view showing "  a " adds "a".
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		// Depth-first with children in index order, which gives the order callers compare whole
		// lists against.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** A state of the app to wait for. */
	public interface Condition {
		boolean holds();
	}
}
