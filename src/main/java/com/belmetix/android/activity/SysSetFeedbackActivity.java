/*
 * Lets a user type feedback and send it with their user id, app version, a fixed platform code, OS
 * release and device model. initData fills the labels and device fields; tapping send checks that
 * the trimmed text is not empty, then a TaskExecutor task posts it to the server. The worker
 * stores the reply in baseInfo and signals handler, which on the main thread shows or hides the
 * progress bar, shows a toast and closes the page on success.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.BaseInfo;

import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.TextToast;

/**
 * 意见反馈页
 */
public class SysSetFeedbackActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView cancel, title, send;

	/**
	 * Stays null when no user data is loaded, and is sent as-is.
	 */
	private String userId;

	private String platform = "01";

	private String clientVersion;

	private String platformVersion;

	private String phoneType;

	private EditText et_feedback;

	/**
	 * Written by the worker thread and read in handler after SEND_FEEDBACK_SUCCESS.
	 */
	private BaseInfo baseInfo;

	private LinearLayout top_progress;

	private static final int VISIBLE_PROGRESS = 0;

	private static final int GONE_PROGRESS = 1;

	/**
	 * Sent after every request, whether it succeeded or not; the handler decides from baseInfo's
	 * result code.
	 */
	private static final int SEND_FEEDBACK_SUCCESS = 3;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case VISIBLE_PROGRESS:
				top_progress.setVisibility(View.VISIBLE);
				break;
			case GONE_PROGRESS:
				top_progress.setVisibility(View.GONE);
				break;
			case SEND_FEEDBACK_SUCCESS:
				// A null reply shows no toast; the keyboard and progress bar are still cleared.
				if (SysSetFeedbackActivity.this.baseInfo != null) {
					if (("0").equals(SysSetFeedbackActivity.this.baseInfo.getResultCode())) {
						TextToast.show(SysSetFeedbackActivity.this.context, "发送成功");
						finish();
						overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
					} else {
						TextToast.show(SysSetFeedbackActivity.this.context, "发送失败");
					}
				}
				closeSoftInput();
				top_progress.setVisibility(View.GONE);
				break;

			default:
				top_progress.setVisibility(View.GONE);
				break;

			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookup made during the base class's
		// creation finds these views.
		setContentView(R.layout.activity_feedback);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initControl() {
		top_progress = (LinearLayout) findViewById(R.id.top_progress);
		title = (TextView) findViewById(R.id.title);
		cancel = (TextView) findViewById(R.id.tv_left);
		send = (TextView) findViewById(R.id.tv_right);
		et_feedback = (EditText) findViewById(R.id.et_feedback);
	}

	/**
	 * 开始布置页面加载数据和内容
	 */
	@Override
	protected void initView() {

	}

	/**
	 * 加载数据
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void initData() {
		context = this;

		Resources res = getResources();
		title.setText(res.getString(R.string.feedback));
		cancel.setText(res.getString(R.string.cancle));
		send.setText(res.getString(R.string.send));
		if (ThisApp.instance.getUserData() != null) {
			userId = ThisApp.instance.getUserData().getUserId();
		}

		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					this.getPackageName(), 0);
			// Stays null if the package lookup fails.
			clientVersion = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		platformVersion = Build.VERSION.RELEASE;
		phoneType = Build.MODEL;
	}

	/**
	 * 加载控件事件处理方法
	 */
	@Override
	protected void setListener() {
		// setOnClickListener makes the view clickable even with a null listener, so taps on the
		// visible progress overlay stop there instead of reaching the views below.
		top_progress.setOnClickListener(null);
		cancel.setOnClickListener(this);
		send.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		finish();
		this.overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

	/*
	 * 检查数据
	 */
	private boolean checkData(String feedback) {
		// The text is trimmed first, so whitespace-only input also counts as empty.
		if (feedback.equals("")) {

			String tip = "请输入XXX信息";
			tip = tip.replace("XXX", "意见反馈");
			TextToast.show(context, tip);

			return false;
		}

		return true;
	}

	/**
	 * 关闭软键盘
	 */
	public void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_feedback.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 发送
		case R.id.tv_right:
			sendSysFeedback(true, userId);
			break;

		// 取消
		case R.id.tv_left:
			closeSoftInput();
			finish();
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
			break;

		}
	}

	/**
	 * 发送意见反馈
	 */
	private void sendSysFeedback(final boolean isShowProgress,
			final String userId) {
		// Read and trimmed on the main thread before the background task starts.
		final String feedback = et_feedback.getText().toString().trim();
		boolean flag = checkData(feedback);

		if (flag) {
			TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {

					// Progress visibility is changed through handler because views may only be
					// touched on the main thread.
					if (isShowProgress) {
						handler.sendEmptyMessage(VISIBLE_PROGRESS);
					}

					SysSetFeedbackActivity.this.baseInfo = ServerApi
							.createInstance().feedBack(userId, feedback,
									clientVersion, platform, platformVersion,
									phoneType);

					handler.sendEmptyMessage(SEND_FEEDBACK_SUCCESS);

				}
			});
		}
	}

	@Override
	protected void didLoginSuccess() {

	}
}
