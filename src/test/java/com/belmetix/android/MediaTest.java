/*
 * Starts the app from SplashActivity with the first-use flag set, and takes the first activity it
 * launches as the tab screen. The splash path is used because it loads the system data, including
 * the resource server's address that photo and ad links use. One test opens a person's detail
 * screen, taps the photo and waits for the full-size view to hold a decoded bitmap. The other taps
 * the first ad on the people tab and checks the in-app page's URL against the resource server.
 */
package com.belmetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.belmetix.android.activity.InnerLinkActivity;
import com.belmetix.android.activity.HRDetailActivity;
import com.belmetix.android.activity.SpaceImageDetailActivity;
import com.belmetix.android.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPrefs;

/** A person's photo in full size; an ad's page inside the app. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	private Activity tabs;

	/** Starts the app from the launcher (it fetches the system data, the resource server's address among it). */
	@Before
	public void setUp() throws Exception {
		AppDriver.server();
		// Set before the splash is built, so the splash finds it on start.
		AppPrefs.putString(RuntimeEnvironment.getApplication(), "first_use_flag", "1");
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertTrue(AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				// next() can return null until the splash has launched its next screen, so it is
				// polled inside the condition.
				tabs = AppDriver.next();
				return tabs != null;
			}
		}));
	}

	/** Lets the background requests this test started finish before the next test. */
	@org.junit.After
	public void settle() throws Exception {
		AppDriver.settle();
	}

	@Test
	public void aTapOnThePhotoShowsItInFull() throws Exception {
		Intent intent = new Intent().setClassName("com.belmetix.android", HRDetailActivity.class.getName()).putExtra("HR_ID", "100004")
				.putExtra("HR_NAME", "刘婷").putExtra("HR_MOTTO", "").putExtra("HR_IMG", "");
		final Activity person = Robolectric.buildActivity(HRDetailActivity.class, intent).setup().get();
		// The photo becomes clickable only after the person's data loads, so the click waits for a
		// listener to exist.
		assertTrue(AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				return person.findViewById(R.id.iv_head).hasOnClickListeners();
			}
		}));
		person.findViewById(R.id.iv_head).performClick();
		final Activity full = AppDriver.next();
		assertTrue(full instanceof SpaceImageDetailActivity);
		// The images extra is a String path ending in the person id followed by _head.png.
		assertTrue(((String) full.getIntent().getSerializableExtra("images")).endsWith("100004_head.png"));
		assertTrue(AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				// Waits until the image view holds a BitmapDrawable whose bitmap has a width above
				// zero; any other drawable doesn't count.
				return ((ImageView) full.findViewById(R.id.imageView)).getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) ((ImageView) full.findViewById(R.id.imageView)).getDrawable()).getBitmap().getWidth() > 0;
			}
		}));
	}

	@Test
	public void anAdOpensItsPageInTheApp() throws Exception {
		tabs.findViewById(R.id.tab_per).performClick();
		assertTrue(MsgCommentsTest.shows(tabs, "林晓雯"));
		final ViewPager ads = (ViewPager) tabs.findViewById(R.id.img_viewpager);
		assertTrue(AppDriver.runUntil(new AppDriver.Condition() {
			public boolean holds() {
				return ads.getChildCount() > 0;
			}
		}));
		ads.setCurrentItem(0);
		// Idling the main looper lets the pager lay out the selected page before its child is
		// clicked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ads.getChildAt(0).performClick();
		Activity page = AppDriver.next();
		assertTrue(page instanceof InnerLinkActivity);
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertNotNull(url);
		String title = ((android.widget.TextView) page.findViewById(R.id.title)).getText().toString();
		// The expected path is chosen from the page title, because it is not fixed which ad the
		// first child shows. For example, the title 春季招聘会火热进行中 maps to the job page, and a title
		// matching neither known ad maps to the person page.
		String link = title.equals("春季招聘会火热进行中") ? "/belmetix/Job/html/400001_main.html"
				: title.equals("名企HR在线答疑") ? "/belmetix/HR/html/100002_main.html" : "/belmetix/Person/html/200001_main.html";
		// The trailing slash is removed from the resource URL because the path starts with one, so
		// the joined URL has a single slash.
		assertTrue(url, url.startsWith(AppDriver.server().resourceUrl().replaceAll("/$", "") + link));
	}
}
