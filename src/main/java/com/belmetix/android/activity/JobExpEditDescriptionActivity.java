/*
 * Lets the user edit the work-experience description on its own screen. The text arrives in the
 * DESCRIPTION extra, and save returns it under the same key with result code 1001, which the
 * calling screen reads in onActivityResult. Empty text shows a toast and keeps the screen open.
 * Back, from the header button or the system key, finishes without setting a result, so the caller
 * keeps its old description.
 */
package com.belmetix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;

import unnamed.ImageUrlBuilder;
import unnamed.TextToast;

public class JobExpEditDescriptionActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout progressTop;
	private LinearLayout back, save;
	private EditText work_exp_description;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_job_exp_edit_description);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initControl() {
		progressTop = (LinearLayout) findViewById(R.id.top_progress);
		back = (LinearLayout) findViewById(R.id.back);
		save = (LinearLayout) findViewById(R.id.save);
		
		work_exp_description = (EditText) findViewById(R.id.work_exp_description);
		
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		Intent data = getIntent();
		if (data != null) {
			String description = data.getStringExtra("DESCRIPTION");
			work_exp_description.setText(description);
		}
	}

	@Override
	protected void setListener() {
		progressTop.setOnClickListener(null);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	protected void didLoginSuccess() {
	
	}

	/**
	 * The text is not trimmed before the empty check and is returned exactly as typed.
	 */
	public void send() {
		String description = work_exp_description.getText().toString();
		if (ImageUrlBuilder.isEmpty(description)) {
			TextToast.show(context,
					"请输入XXX信息".replace("XXX", "工作描述"));
		} else {
			closeKeyboard();
			Intent data = new Intent();
			data.putExtra("DESCRIPTION", description);
			// 1001 is non-zero, so the caller's resultCode != 0 check accepts it.
			setResult(1001, data);
			finish();
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:// 点击返回
			closeKeyboard();
			finish();
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
			break;

		case R.id.save:
			send();
			break;

		}
	}

	@Override
	public void onBackPressed() {
		// The base class finishes the screen first; the override then applies the same slide-back
		// animation as the other exits.
		super.onBackPressed();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
	
	/**
	 * Hides the keyboard through the description field's window token; it runs before finishing so
	 * the keyboard does not stay up.
	 */
	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(work_exp_description.getWindowToken(), 0);
	}

}
