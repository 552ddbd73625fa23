/*
 * Runs the same application flow as the pager screen but on a fixed layout. Lifecycle hooks set
 * the views, the title, the duty phone number and the user id. The submit button opens the
 * name-and-phone dialog, and its submit callback validates the input and sends it on a background
 * task. The main-thread handler shows or hides the progress bar, turns the dialog into a countdown
 * on success and finishes the screen afterwards. baseInfo is written by the task and read by the
 * handler.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.BaseInfo;
import com.belmetix.android.bean.SystemInfo;
import com.belmetix.android.widget.MyEditReqDialog;

import unnamed.DensityUtil;
import unnamed.FormatValidator;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.TextToast;

public class EditReqRecommendedActivity extends BaseActivity implements View.OnClickListener, MyEditReqDialog.MyEditReqDialogDelegate  {
	
	private LinearLayout ll_left,top_progress;
	private TextView tv_title, tv_apply_phonenum;
	private Button btn_submit_apply;
	private ImageView iv_left;
	
	private static final int VISIBLE_PROGRESS = 1;
	private static final int GONE_PROGRESS = 2;
	protected static final int POST_APPLY_ONLINE_SUCCESS = 4;
	private MyEditReqDialog dialog;
	
	/**
	 * Falls back to "xx" when no user data exists, and is sent with each application.
	 */
	private String addUserId;
	
	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.activity_edit_req_recommended);
		super.onCreate(arg0);
	}

	@Override
	protected void didLoginSuccess() {

	}

	@Override
	protected void initControl() {
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		top_progress = (LinearLayout) findViewById(R.id.top_progress);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_apply_phonenum = (TextView) findViewById(R.id.tv_apply_phonenum);
		btn_submit_apply = (Button) findViewById(R.id.btn_submit_apply);
	}

	@Override
	protected void initView() {
		tv_title.setText("推荐有赏");
		iv_left.setImageResource(R.drawable.back);
	}

	@Override
	protected void initData() {
		context = this;
		SystemInfo.SystemData systemData = ThisApp.instance.getSystemData();
		// Unlike the pager screen, the number keeps the layout's text when system data is missing.
		if (systemData != null) {
			tv_apply_phonenum.setText(systemData.getEditorPhoneNum());
		}
		
		if (ThisApp.instance.getUserData() != null) {
			addUserId = ThisApp.instance.getUserData().getUserId();
		}else{
			addUserId = "xx";
		}
	}

	@Override
	protected void setListener() {

		ll_left.setOnClickListener(this);
		// A null listener still marks the overlay clickable, so it blocks taps beneath it while
		// visible.
		top_progress.setOnClickListener(null);
		btn_submit_apply.setOnClickListener(this);
	}

	
	
	
	/**
	 * 初始化dialog
	 */
	private MyEditReqDialog getDialog() {
		// Created lazily once; later calls return the same dialog with this activity as delegate.
		if (dialog == null) {
			dialog = new MyEditReqDialog(context);
			dialog.setDelegate(this);
		}
		return dialog;
	}	
	
	/**
	 * 申请值班编辑对话框
	 */
	private void showApplyDialog(){
		View currentFocus = new EditText(context);
		getDialog().setView(currentFocus);
		dialog.show();
	}
	

	@Override
	public void onBackPressed() {
		finishActivity();
	}

	
	/**
	 * 申请成功提醒结构体
	 */
	private BaseInfo baseInfo;
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VISIBLE_PROGRESS:
				top_progress.setVisibility(View.VISIBLE);
				break;
			case GONE_PROGRESS:
				top_progress.setVisibility(View.GONE);
				break;
			case POST_APPLY_ONLINE_SUCCESS:
				// Success needs a non-null result with code "0"; otherwise a failure toast appears
				// and the dialog stays open.
				if (baseInfo != null && baseInfo.getResultCode().equals("0") ) {
					getDialog().closeSoftInput();
					final TextView view = new TextView(context);
					view.setTextSize(18);
					view.setBackgroundResource(R.drawable.shape_rect_white_bg);
					int padding = DensityUtil.dip2px(context, 40);
					view.setPadding(padding, padding, padding, padding);
					view.setText(" 成功提交申请\n3秒后自动返回");
					getDialog().getWindow().setContentView(view);
					// Counts down 4000 ms in 1000 ms ticks; with 1990 ms left the text reads "1",
					// since 1990/1000 = 1, and onFinish leaves the screen.
					CountDownTimer countDownTimer = new CountDownTimer(4000,1000) {
						@Override
						public void onTick(long time) {
							view.setText(" 成功提交申请\n3秒后自动返回".replace("3", String.valueOf(time/1000)));
						}
						@Override
						public void onFinish() {
							finishActivity();
						}
					};
					countDownTimer.start();
				}else{
					TextToast.show(context,"操作失败，请稍后再试");
				}
				// The progress bar is hidden whichever branch ran.
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
				
			default:
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			}
		};

		
	};
	
	/**
	 * 发起申请请求
	 */
	private void postApply() {
	
		final EditText editText = (EditText) getDialog().getWindow().findViewById(R.id.et_apply_name);
		final String name = editText.getText().toString();
		// Each failed check shows a single toast and returns before any request is sent.
		if(name.length()==0){
			String text = "您输入的XXX信息不正确，请确认。".replace("XXX", "姓名");
			TextToast.show(context,text);
			return;
		}
		EditText editText2 = (EditText) getDialog().getWindow().findViewById(R.id.et_apply_phone);
		final String phone = editText2.getText().toString();
		if(phone.length()==0){
			String text = "您输入的XXX信息不正确，请确认。".replace("XXX", "手机号");
			TextToast.show(context,text);
			return;
		}
		
		// A non-empty number that fails the mobile-format check gets the same message as an empty
		// one.
		if (!FormatValidator.isMobile(phone)) {
			String text = "您输入的XXX信息不正确，请确认。".replace("XXX", "手机号");
			TextToast.show(context,text);
			return;
		}
		
		
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Progress, result and completion reach the UI as messages in that order, while
				// the blocking call stays on the worker.
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				baseInfo = ServerApi.getInstance().postApply(name,phone,"00",addUserId);
				handler.sendEmptyMessage(POST_APPLY_ONLINE_SUCCESS);
			}
		});
		
	}

	/**
	 * 返回上一个Activity
	 */
	private void finishActivity() {
		// Every exit path goes through here, so all of them leave with the same slide animation.
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finishActivity();
			break;
		
		case R.id.btn_submit_apply:
			showApplyDialog();
			break;
		}
	}

	@Override
	public void didBackPressed() {
		finishActivity();
	}

	/**
	 * 对话框点击“取消”
	 */
	@Override
	public void didClickCancleButton() {
		// Cancel only hides the dialog; the same instance is shown again on the next submit tap.
		getDialog().dismiss();
	}

	/**
	 * 对话框点击“提交”
	 */
	@Override
	public void didClickSubmitButton() {
		postApply();
	}


}
