/*
 * Runs the app from the launcher screen to the first screen that follows and lets it load. It then
 * prints that screen's visible texts and writes a 480 by 800 PNG of it. AppDriver supplies the
 * backend, the repeated check used for waiting, the next started activity and the text walk. main
 * runs the same test through JUnitCore, so it can be started as a program with an exit status.
 */
package com.belmetix.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belmetix.android.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the stand-in backend on 127.0.0.1, then the app from its manifest
 * under Robolectric on a host set up as a device (storage card mounted: AppDriver.server()), from
 * the launcher screen until the first real screen shows; prints that screen's visible texts and
 * saves its picture to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Calling server() first has the backend ready before the splash screen makes any request;
		// its base URL goes to the output.
		System.out.println("Backend: " + AppDriver.server().baseUrl());
		Robolectric.buildActivity(SplashActivity.class).setup();
		final Activity[] screen = new Activity[1];
		AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				// The anonymous condition can only capture final locals, so the one-slot array
				// carries the activity out of it.
				screen[0] = AppDriver.next();
				return screen[0] != null;
			}
		});
		// runUntil's own result is ignored here; this check turns a wait with no new screen into a
		// clear failure message.
		if (screen[0] == null) {
			throw new AssertionError("no screen came after the splash");
		}
		// Let the first screen load its data from the backend.
		AppDriver.runUntil(new AppDriver.Condition() {
			// The condition never looks at the screen: it holds once three seconds have passed
			// since it was created, so runUntil keeps the app's work running for that long.
			long until = System.currentTimeMillis() + 3000;

			public boolean holds() {
				return System.currentTimeMillis() > until;
			}
		});
		View root = screen[0].getWindow().getDecorView();
		System.out.println("Screen: " + screen[0].getClass().getSimpleName());
		for (String text : AppDriver.visibleTexts(root)) {
			System.out.println("  " + text);
		}
		// An exact measure and layout at 480 by 800 gives the decor view the same size as the
		// bitmap it is drawn into.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so a target directory must exist there or
		// the stream fails to open.
		File png = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Exit status is 0 only when every test passed, and each failure's trace is printed first.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
