/*
 * Screen for the user's micro-resume. It loads the resume each time the screen resumes and shows
 * whether the resume is public with a toggle and a label. From here the user can flip that setting
 * or open the resume detail and submission-record screens. Each network call runs on TaskExecutor,
 * stores its result in resumeInfo or baseInfo, and posts a message to the main-thread handler,
 * which updates the toggle and hides the progress bar. resumeFlag holds the setting: "0" shows as
 * public and "1" as closed.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.BaseInfo;
import com.belmetix.android.bean.ResumeInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zcw.togglebutton.ToggleButton;
import com.zcw.togglebutton.ToggleButton.OnToggleChanged;

import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.TextToast;
import unnamed.ViewInjector;

/**
 * @包名：com.belmetix.android.activity
 * @描述：我的微简历----主页
 */

@ContentView(R.layout.activity_my_micro_resume)
public class UserResumeSetActivity extends BaseActivity implements OnClickListener, OnToggleChanged {
	private static final int VISIBLE_PROGRESS = 1;
	private static final int GONE_PROGRESS = 2;
	private static final int GET_RESUME_INFO_SUCCESS = 3;
	private static final int POST_RESUME_SET_SUCCESS = 4;
	@ViewInject(R.id.back) private LinearLayout back;
	@ViewInject(R.id.ll_my_resume) private LinearLayout ll_my_resume;
	@ViewInject(R.id.ll_my_resume_record) private LinearLayout ll_my_resume_record;
	private LinearLayout top_progress;
	private ToggleButton resume_switch;
	/**
	 * Starts as "1" (closed) until a loaded resume replaces it. Afterwards it changes only after a
	 * successful postResumeSet.
	 */
	private String resumeFlag = "1";

	private TextView tv_switch;
	private ResumeInfo resumeInfo;
	private BaseInfo baseInfo;
	/**
	 * Empty until a resume is loaded; onToggle will not send anything while it is empty or blank.
	 */
	private String resumeId = "";
	/**
	 * Set inside getResumeInfo's worker thread, so it stays null until the first fetch has run. It
	 * is passed on to ResumeDetailActivity.
	 */
	private String userId;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VISIBLE_PROGRESS:
				top_progress.setVisibility(View.VISIBLE);
				break;
			case GONE_PROGRESS:
				top_progress.setVisibility(View.GONE);
				break;
			case GET_RESUME_INFO_SUCCESS:
				// On a null response or a code other than "0", the toggle keeps its current state.
				if (resumeInfo != null && "0".equals(resumeInfo.getResultCode())) {
					ResumeInfo.Resume resume = resumeInfo.getData();
					setDefaultData(resume);
				}
				// The progress bar is hidden whatever the outcome.
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			case POST_RESUME_SET_SUCCESS:
				if (baseInfo != null) {
					String resultCode = baseInfo.getResultCode();
					// On success the flag is flipped to the value that was sent, e.g. "0" becomes
					// "1" after posting "1", and the toggle is redrawn.
					if (resultCode.equals("0")) {
						if (resumeFlag.equals("0")) {
							resumeFlag = "1";
						} else {
							resumeFlag = "0";
						}
						setResumeButton(resumeFlag);
						top_progress.setVisibility(View.GONE);
					} else {
						// On failure the toggle and label are redrawn from the unchanged flag,
						// undoing the label change made in onToggle.
						setResumeButton(resumeFlag);
						TextToast.show(context, "网络繁忙，请稍后重试。");
					}
				}
				handler.sendEmptyMessage(GONE_PROGRESS);

			default:
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			}
		};
	};

	/**
	 * "0" maps to the toggle on with the public label; any other value maps to off with the closed
	 * label.
	 */
	private void setResumeButton(String resumeFlag) {
		if (resumeFlag.equals("0")) {
			resume_switch.setToggleOn();
			tv_switch.setText("已公开");
		} else {
			resume_switch.setToggleOff();
			tv_switch.setText("已关闭");
		}
	}

	private void setDefaultData(ResumeInfo.Resume resume) {
		resumeFlag = resume.getResumeOpenFlag();
		setResumeButton(resumeFlag);
		resumeId = resume.getResumeId();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ViewInjector.inject(UserResumeSetActivity.this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
	}

	@Override
	protected void initView() {
		// Looked up here because these views are not annotated; setListener depends on them being
		// set.
		top_progress = (LinearLayout) findViewById(R.id.top_progress);
		resume_switch = (ToggleButton) findViewById(R.id.resume_switch);
		tv_switch = (TextView) findViewById(R.id.tv_switch);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the switch after returning from the screens opened
		// in onClick.
		getResumeInfo(true);
	}

	@Override
	protected void setListener() {
		resume_switch.setOnToggleChanged(this);
		// Setting even a null listener makes the view clickable, so while the progress bar is
		// visible it takes the taps.
		top_progress.setOnClickListener(null);
		back.setOnClickListener(this);
		ll_my_resume.setOnClickListener(this);
		ll_my_resume_record.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

	private void postResumeSet(final boolean isShowDialog, final String resumeSet) {
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				if (isShowDialog) {
					handler.sendEmptyMessage(VISIBLE_PROGRESS);
				}
				// Sends the requested flag for the loaded resumeId. The handler flips resumeFlag
				// only if the result code is "0".
				baseInfo = ServerApi.getInstance().postResumeSet(resumeId, resumeSet);
				handler.sendEmptyMessage(POST_RESUME_SET_SUCCESS);
			}
		});
	}

	private void getResumeInfo(final boolean isShowDialog) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (isShowDialog) {
					handler.sendEmptyMessage(VISIBLE_PROGRESS);
				}
				if (ThisApp.instance.getUserData() != null) {
					// Falls back to a fixed string when the app holds no user data.
					userId = ThisApp.instance.getUserData().getUserId();
				} else {
					userId = "xx";
				}
				resumeInfo = ServerApi.getInstance().getResumeInfo(userId);
				handler.sendEmptyMessage(GET_RESUME_INFO_SUCCESS);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
			break;
		case R.id.ll_my_resume:
			Intent intent = new Intent(context, ResumeDetailActivity.class);
			intent.putExtra("USER_ID", userId);
			startActivity(intent);
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;
		case R.id.ll_my_resume_record:
			startActivity(new Intent(context, UserResumeSentRecdActivity.class));
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;
		default:
			break;
		}
	}

	@Override
	protected void didLoginSuccess() {
	}

	@Override
	public void onToggle(boolean on) {
		tv_switch.setText(on ? "已公开" : "已关闭");
		// With no resume loaded the user is asked to complete it, and the label set above is not
		// restored.
		if (resumeId == null || resumeId.trim().length() == 0) {
			TextToast.show(context, "请完善您的微简历");
			return;
		}
		// Sends the opposite of the current flag. If the flag is neither "0" nor "1", nothing is
		// sent.
		if (resumeFlag.equals("0")) {
			postResumeSet(true, "1");
		} else if (resumeFlag.equals("1")) {
			postResumeSet(true, "0");
		}
	}

}
