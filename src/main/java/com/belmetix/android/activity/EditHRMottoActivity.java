/*
 * Edits an HR motto. The HR id and current motto arrive as the HR_ID and MOTTO extras, and the
 * keyboard opens after a 100 ms delay. Save sends the trimmed text on TaskExecutor, stores the
 * reply in baseInfo and posts UPD_MOTTO_SUCCESS. On result code "0" the handler returns the new
 * motto as NEW_MOTTO with result code 3 and closes; on any other reply it shows a failure toast
 * and stays. Cancel and the back key share finishActivity, which hides the keyboard before
 * finishing.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import com.belmetix.android.bean.BaseInfo;

import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.TextToast;

public class EditHRMottoActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout top_progress;
	private TextView title,cancel,save;
	private EditText et_motto;
	/**
	 * Becomes null if the intent lacks HR_ID, and is sent to the server as it is.
	 */
	private String hrId = "";
	private BaseInfo baseInfo;
	
	private static final int VISIBLE_PROGRESS = 0;
	private static final int GONE_PROGRESS = 1;
	private static final int UPD_MOTTO_SUCCESS = 2;
	/**
	 * Passed to setResult, so the calling screen has to check for 3.
	 */
	private static final int RESULT_CODE = 3;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case VISIBLE_PROGRESS:
				top_progress.setVisibility(View.VISIBLE);
				break;
			
			case GONE_PROGRESS:
				top_progress.setVisibility(View.GONE);
				break;
				
			// Despite its name, this message is sent after every reply, and the result code
			// decides success.
			case UPD_MOTTO_SUCCESS:
				if(baseInfo != null && "0".equals(baseInfo.getResultCode())){
					TextToast.show(context, "编辑格言成功");
					Intent intent = new Intent();
					// The field is read again here, so the text returned is whatever the field
					// holds when the reply arrives.
					intent.putExtra("NEW_MOTTO", et_motto.getText().toString().trim());
					setResult(RESULT_CODE, intent);
					// onBackPressed leads to finishActivity, which hides the keyboard and plays
					// the exit slide.
					onBackPressed();
				}else{
					TextToast.show(context, "操作失败，请稍后再试");
				}
				closeSoftInput();
				top_progress.setVisibility(View.GONE);
				break;
				
			default:
				top_progress.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_edit_hr_motto);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		top_progress = (LinearLayout) findViewById(R.id.top_progress);
		title = (TextView)findViewById(R.id.title);
		cancel = (TextView)findViewById(R.id.tv_left);
		save = (TextView)findViewById(R.id.tv_right);
		et_motto = (EditText)findViewById(R.id.et_motto);
	}

	@Override
	protected void initView() {
		Resources res = getResources();
		title.setText("编辑格言");
		cancel.setText(res.getString(R.string.cancle));
		save.setText(res.getString(R.string.save));
	}

	@Override
	protected void initData() {
		// Both soft-input helpers use context, so they depend on this assignment.
		context = this;
		
		Intent intent = getIntent();
		if(intent != null){
			hrId = intent.getStringExtra("HR_ID");
			et_motto.setText(intent.getStringExtra("MOTTO"));
			// Puts the cursor after the last character of the prefilled motto.
			et_motto.setSelection(et_motto.getText().toString().length());
		}
		
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				openSoftInput();
			}
		}, 100);
	
	}
	
	@Override
	public void onBackPressed() {
		finishActivity();
	}

	@Override
	protected void setListener() {
		// A null listener still makes the overlay clickable, so it takes touches while saving.
		top_progress.setOnClickListener(null);
		cancel.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	/**
	 * 结束当前activity
	 */
	private void finishActivity(){
		closeSoftInput();
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_left:
			finishActivity();
			break;
			
		case R.id.tv_right:
			updHRMotto();
			break;
		}
	}
	
	/**
	 * 编辑格言
	 */
	private void updHRMotto(){
		// No emptiness check is made, so a blank motto is sent as an empty string.
		final String motto = et_motto.getText().toString().trim();
		
		TaskExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				baseInfo = ServerApi.getInstance().updateHrMotto(hrId, motto);
				handler.sendEmptyMessage(UPD_MOTTO_SUCCESS);
			}
		});
	}
	
	/**
	 * 关闭软键盘
	 */
	public void closeSoftInput(){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_motto.getWindowToken(), 0);
	}
	
	/**
	 * 打开软键盘
	 */
	private void openSoftInput(){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks the input method to show even though the field was not tapped.
		imm.showSoftInput(et_motto, InputMethodManager.SHOW_FORCED);
	}

	@Override
	protected void didLoginSuccess() {
		
	}
	
}
