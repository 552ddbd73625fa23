/*
 * One-field editor for a name, an email or a phone number, chosen by the caller's "flag" extra
 * ("0", "1" or "2") and prefilled from the "text" extra. initView sets the title, hint, length cap
 * and input type for that flag. Confirm runs checkData and returns the trimmed text under NAME,
 * EMAIL or PHONE with result code 2. Cancel and back finish without setting a result.
 */
package com.belmetix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;

import unnamed.FormatValidator;
import unnamed.TextToast;

public class ResumeEditDetailActivity extends BaseActivity implements OnClickListener {
	private TextView title, tv_left, tv_right;
	private EditText editText;
	private int flag;
	/**
	 * The single result code sent back for every field type; the extra's key tells which field
	 * changed.
	 */
	private static final int RESULT_CODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_resume_edit_detail);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initControl() {
		editText = (EditText) findViewById(R.id.edittext);
		title = (TextView) findViewById(R.id.title);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
	}

	@Override
	protected void initView() {
		tv_left.setText("取消");
		tv_right.setText("确定");
		Intent intent = getIntent();
		if (intent != null) {
			// The caller must pass "flag" as a numeric string: a missing or non-numeric extra
			// makes parseInt throw.
			flag = Integer.parseInt(intent.getStringExtra("flag"));
			editText.setText(intent.getStringExtra("text"));
			// Puts the cursor after the prefilled text.
			editText.setSelection(editText.getText().toString().length());
			switch (flag) {
			case 0:
				title.setText("修改姓名");
				editText.setHint("请输入姓名");
				// Caps are 50, 30 and 15 characters for name, email and phone. Each setFilters
				// call replaces any filters already set.
				editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
				break;
			case 1:
				title.setText("修改邮箱");
				editText.setHint("请输入邮箱");
				editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
				break;
			case 2:
				title.setText("修改手机号");
				// Brings up the numeric keypad for phone entry.
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
				editText.setHint("请输入手机号");
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}

	@Override
	protected void didLoginSuccess() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finishActivity();
			break;
		case R.id.tv_right:
			if (checkData()) {
				Intent intent = new Intent();
				String string = editText.getText().toString().trim();
				switch (flag) {
				case 0:
					intent.putExtra("NAME", string);
					break;
				case 1:
					intent.putExtra("EMAIL", string);
					break;
				case 2:
					intent.putExtra("PHONE", string);
					break;
				default:
					break;
				}
				// For a flag outside 0..2 the intent still goes back with result code 2 but
				// carries no extra.
				setResult(RESULT_CODE, intent);
				closeSoftInput();
				finish();
				overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * An empty email or phone passes, so the user can clear those fields. A name is never checked
	 * beyond the length cap.
	 */
	private boolean checkData() {
		String content = editText.getText().toString().trim();

		switch (flag) {
		case 0:
			break;
		case 1:
			if (content.length() > 0 && !FormatValidator.isValidEmail(content)) {
				TextToast.show(context, "您输入的XXX信息不正确，请确认。".replace("XXX", "邮箱"));
				return false;
			}
			break;
		case 2:
			if (content.length() > 0 && !FormatValidator.isValidPhone(content)) {
				TextToast.show(context, "您输入的XXX信息不正确，请确认。".replace("XXX", "手机号"));
				return false;
			}
			break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		finishActivity();
	}

	/**
	 * Shared by the cancel button and back, so both hide the keyboard before the reverse slide.
	 */
	private void finishActivity() {
		closeSoftInput();
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

	private void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

}
