/*
 * Lets the user edit one profile text field and returns the new value to the caller. The caller's
 * "flag" extra chooses the field. That choice sets the title, hint and length limit when the
 * screen opens, the non-empty check on confirm, and the key of the result extra. Cancel or back
 * closes without a result. Confirm stores the trimmed text under NAME, JOB or SCHOOL with result
 * code 2, and hides the keyboard before finishing.
 */
package com.belmetix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;

import unnamed.TextToast;

public class UserHomeEditDetailActivity extends BaseActivity implements
		OnClickListener {
	private TextView title, tv_left, tv_right;
	private EditText editText;

	/**
	 * This is the code passed to setResult on confirm. Cancel and back never call setResult.
	 */
	private static final int RESULT_CODE = 2;

	private int flag; // 0:姓名 1:行业 2:院校

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_userhome_edit_detail);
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
			// The flag extra must be a numeric string. A missing or non-numeric value makes
			// parseInt throw NumberFormatException.
			flag = Integer.parseInt(intent.getStringExtra("flag"));
			editText.setText(intent.getStringExtra("text"));
			// Places the cursor after the prefilled text, so typing appends to it.
			editText.setSelection(editText.getText().toString().length());
			switch (flag) {
			case 0:
				title.setText("修改昵称");
				editText.setHint("请输入昵称");
				// The limit depends on the field: 8 characters for the nickname, 100 for the
				// industry and 200 for the school.
				editText.setFilters(new InputFilter[] { new LengthFilter(8) });
				break;
			case 1:
				title.setText("修改行业");
				editText.setHint("请输入行业");
				editText.setFilters(new InputFilter[] { new LengthFilter(100) });
				break;
			case 2:
				title.setText("修改毕业院校");
				editText.setHint("请输入毕业院校");
				editText.setFilters(new InputFilter[] { new LengthFilter(200) });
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
				String text = this.editText.getText().toString().trim();
				switch (flag) {
				case 0:
					intent.putExtra("NAME", text);
					break;
				case 1:
					intent.putExtra("JOB", text);
					break;
				case 2:
					intent.putExtra("SCHOOL", text);
					break;
				default:
					break;
				}
				// The result intent carries exactly one key, chosen by flag. An unknown flag still
				// returns code 2, but with no extra.
				setResult(RESULT_CODE, intent);
				closeSoftInput();
				finish();
				overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
			}
			break;
		}
	}

	private void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	private void finishActivity() {
		closeSoftInput();
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

	private boolean checkData() {
		// The text is trimmed, so whitespace-only input counts as empty. The school field (flag 2)
		// may be left empty.
		String text = editText.getText().toString().trim();
		switch (flag) {
		case 0:
			if (text.length() == 0) {
				TextToast.show(context, "请选择XXX信息".replace("XXX", "姓名"));
				return false;
			}
			break;
		case 1:
			if (text.length() == 0) {
				TextToast.show(context, "请选择XXX信息".replace("XXX", "行业"));
				return false;
			}
			break;
		case 2:
			break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		finishActivity();
	}

}
