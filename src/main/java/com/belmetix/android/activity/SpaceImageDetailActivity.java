/*
 * Full-screen image viewer. It loads the path from the "images" extra into a DragImageView and
 * shows a default head drawable if loading fails or yields no bitmap. Opening scales the image up
 * from the screen centre over 300 ms. Back scales it down and finishes only when that animation
 * ends. The view learns the usable screen size once, after the first layout, and its delegate
 * callback closeActivity takes the same exit path as back.
 */
package com.belmetix.android.activity;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.widget.DragImageView;
import com.belmetix.android.widget.DragImageView.DragImageViewDelegate;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import unnamed.AppPrefs;
import unnamed.ImageLoaderHelper;
import unnamed.ImageUrlBuilder;

@SuppressWarnings("deprecation")
public class SpaceImageDetailActivity extends BaseActivity implements
		DragImageViewDelegate {

	private DragImageView imageView;
	private int state_height, window_width, window_height;
	private ViewTreeObserver viewTreeObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_big_img);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void didLoginSuccess() {

	}

	@Override
	protected void initControl() {
		imageView = (DragImageView) findViewById(R.id.imageView);
		WindowManager manager = this.getWindowManager();
		imageView.setmActivity(this);
		imageView.setDelegate(this);
		// Raw display size, status bar included; the height is reduced below once the status bar
		// is known.
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();

		viewTreeObserver = imageView.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Zero means the status bar height has not been measured yet. The listener
						// stays registered, so later layouts skip this block. For a 1920 px
						// display with frame.top 72, setScreen_H gets 1848. If frame.top is still
						// 0, the block runs again on the next layout.
						if (state_height == 0) {
							// 获取状况栏高度
							Rect frame = new Rect();
							getWindow().getDecorView()
									.getWindowVisibleDisplayFrame(frame);
							state_height = frame.top;
							imageView.setScreen_H(window_height - state_height);
							imageView.setScreen_W(window_width);
						}
					}
				});
	}

	@Override
	protected void initView() {
		String imagePath = (String) getIntent().getSerializableExtra("images");
		ImageLoaderHelper.getInstance().displayImage(ImageUrlBuilder.buildUrl(imagePath), imageView, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// On a failed load, the default drawable replaces any partial image.
				if (view != null) {
					((DragImageView) view)
							.setImageResource(R.drawable.default_circle_head);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A completed load without a bitmap gets the same default as a failed one.
				if (loadedImage == null) {
					((DragImageView) view)
							.setImageResource(R.drawable.default_circle_head);
				} else {

					((DragImageView) view).setImageBitmap(loadedImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}

	@Override
	protected void initData() {
		// Scales from 0 to 1 around a pivot at half the screen width and height, both in absolute
		// pixels rounded down by integer division.
		ScaleAnimation anim = new ScaleAnimation(0f, 1f, 0f, 1f,
				AppPrefs.screenWidth(context) / 2,
				AppPrefs.screenHeight(context) / 2);
		anim.setDuration(300);
		imageView.startAnimation(anim);
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onBackPressed() {
		ScaleAnimation anim = new ScaleAnimation(1f, 0f, 1f, 0f,
				AppPrefs.screenWidth(context) / 2,
				AppPrefs.screenHeight(context) / 2);
		anim.setDuration(300);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Finishing waits for the shrink to end; overridePendingTransition(0, 0) stops a
				// window animation from playing after it.
				finish();
				overridePendingTransition(0, 0);
			}
		});
		imageView.startAnimation(anim);
	}

	@Override
	public void closeActivity() {
		// Sends the view's close request through onBackPressed, so it gets the same
		// shrink-then-finish exit.
		onBackPressed();
	}
}
