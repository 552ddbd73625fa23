/*
 * Displays a web page inside the app, taking the address from the "url" extra and the title from
 * "desc". The WebViewClient keeps every followed link inside this WebView and shows a loading or
 * error hint. After each page it enables or disables the previous and next buttons from the
 * WebView's history. Touches on the page pass through a GestureDetector whose listener fades the
 * navigation bar in when the finger moves down and out otherwise.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;

/**
 * 应用内嵌链接页面
 */

public class InnerLinkActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {
			
	/** 上一页 */
	private Button b_previous;
	/** 下一页 */
	private Button b_next;
	/** 重新加载 */
	private Button b_reload;
	private ImageView iv_left;
	private TextView titlel;
	private LinearLayout ll_left;
	/** 页面内容显示 */
	private WebView webView;
	/** 加载提示 */
	private TextView tv_hint;
	/** 网页前进后退导航栏 */
	private LinearLayout ll_web_guide;
	/** 页面跳转过程中触屏事件监听 */
	private GestureDetector detector;

	/**
	 * Read from the intent in initView and loaded by initData.
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 活动整体布局
		setContentView(R.layout.activity_inner_link);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		ll_web_guide = (LinearLayout) findViewById(R.id.ll_web_guide);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		webView = (WebView) findViewById(R.id.webview);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		titlel = (TextView) findViewById(R.id.title);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		b_previous = (Button) findViewById(R.id.b_previous);
		b_next = (Button) findViewById(R.id.b_next);
		b_reload = (Button) findViewById(R.id.b_reload);

	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		if (null != intent) {
			url = intent.getStringExtra("url");
			String title = intent.getStringExtra("desc");
			titlel.setText(title);
			iv_left.setImageResource(R.drawable.back);
		}

		// Both buttons start with their off images. onPageFinished switches them to selector
		// images once the history allows moving back or forward.
		b_previous.setBackgroundResource(R.drawable.web_left_off);
		b_next.setBackgroundResource(R.drawable.web_right_off);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initData() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation in this WebView and
				// adds the page to its history, which the previous and next buttons walk.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				tv_hint.setVisibility(View.GONE);
				if (webView.canGoBack()) {// 当前界面可以返回
					b_previous.setEnabled(true);
					b_previous.setBackgroundResource(R.drawable.selector_web_guide_left);
				} else {
					b_previous.setBackgroundResource(R.drawable.web_left_off);
					b_previous.setEnabled(false);
				}

				if (webView.canGoForward()) {// 当前界面可以前行
					b_next.setEnabled(true);
					b_next.setBackgroundResource(R.drawable.selector_web_guide_right);
				} else {
					b_next.setBackgroundResource(R.drawable.web_right_off);
					b_next.setEnabled(false);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				tv_hint.setVisibility(View.VISIBLE);
				tv_hint.setText(getResources().getString(R.string.loading));
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				tv_hint.setVisibility(View.VISIBLE);
				tv_hint.setText("网络繁忙，请稍后重试。");
			}
		});

		webView.loadUrl(url);

		// loadUrl only starts the load, so the hint is hidden at once. onPageStarted shows it
		// again when the page actually begins loading.
		tv_hint.setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {
		ll_left.setOnClickListener(this);
		b_previous.setOnClickListener(this);
		b_next.setOnClickListener(this);
		b_reload.setOnClickListener(this);
		// The detector is created here, and onTouch relies on it, so touches are handled only
		// after setListener has run.
		detector = new GestureDetector(context, new ScrollGuideListener());
		webView.setOnTouchListener(this);
	}

	@Override
	protected void didLoginSuccess() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:// 放回箭头
			finishActivity();
			break;
		case R.id.b_previous:// 上一页
			if (webView.canGoBack()) {
				webView.goBack();
			}
			break;
		case R.id.b_next:// 下一页
			if (webView.canGoForward()) {
				webView.goForward();
			}
			break;
		case R.id.b_reload:// 重新加载
			webView.reload();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finishActivity();
	}

	private void finishActivity() {
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

	class ScrollGuideListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// distanceY is the previous y minus the current y. A finger moving from y 200 to 230
			// gives -30, which fades the bar in over 300 ms. Any other scroll, including 0, fades
			// it out.
			if (distanceY < 0) {// 手指向下滑动
				if (ll_web_guide.getVisibility() == View.GONE) {
					ll_web_guide.setVisibility(View.VISIBLE);
					AlphaAnimation animation = new AlphaAnimation(0f, 1f);
					animation.setDuration(300);
					ll_web_guide.startAnimation(animation);
				}
			} else {
				// The visibility check keeps the fade from restarting on every scroll event while
				// the bar is already hidden.
				if (ll_web_guide.getVisibility() == View.VISIBLE) {
					ll_web_guide.setVisibility(View.GONE);
					AlphaAnimation animation = new AlphaAnimation(1f, 0f);
					animation.setDuration(300);
					ll_web_guide.startAnimation(animation);
				}

			}
			return false;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// onScroll returns false, so scroll moves are not reported as consumed and the WebView
		// still scrolls the page.
		return detector.onTouchEvent(event);
	}
}
