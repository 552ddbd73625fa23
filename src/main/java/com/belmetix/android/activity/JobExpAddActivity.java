/*
 * Collects one new work-experience entry and posts it to the server. Company and department are
 * typed into one shared edit dialog, start and end months come from date pickers, and the
 * description comes back from a separate editor activity through onActivityResult. Save checks
 * that all five values are present, turns the 年/月 dates into yyyyMM digits and sends the request
 * on TaskExecutor; the worker stores the reply in baseInfo and messages the handler, which updates
 * the screen. hasEdit marks unsaved changes so that leaving asks for confirmation first.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.bean.BaseInfo;
import com.belmetix.android.widget.MyEditDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.AppPrefs;
import unnamed.CustomAlertDialog;
import unnamed.DateSelectListener;
import unnamed.DateTimeDialog;
import unnamed.DateUntilNowDialog;
import unnamed.ImageUrlBuilder;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.TextToast;
import unnamed.ViewInjector;

/**
 * 增加工作经历
 */
@ContentView(R.layout.activity_job_exp_add)
public class JobExpAddActivity extends BaseActivity implements View.OnClickListener, MyEditDialog.MyEditDialogListener {

	/**
	 * Save does anything only while this is "0" (add mode); nothing in this class changes it.
	 */
	private String type = "0";// 0新增

	@ViewInject(R.id.top_progress)
	private LinearLayout progressTop;
	@ViewInject(R.id.back)
	private LinearLayout back;
	@ViewInject(R.id.save)
	private LinearLayout save;
	@ViewInject(R.id.tv_work_exp_description)
	private TextView tv_work_exp_description;
	@ViewInject(R.id.work_exp_description)
	private TextView work_exp_description;
	@ViewInject(R.id.iv_job_exp_edit_more)
	private ImageView iv_job_exp_edit_more;
	/**
	 * Message codes for the handler: VISIBLE_PROGRESS is sent before the request and ADD_DATA
	 * after it, and UPDATE_DATA and GONE_PROGRESS are also handled there.
	 */
	private static final int GONE_PROGRESS = 1;
	private static final int VISIBLE_PROGRESS = 0;
	private static final int ADD_DATA = 2;
	private static final int UPDATE_DATA = 3;

	// 可编辑
	@ViewInject(R.id.work_exp_start_time)
	private TextView work_exp_start_time;
	@ViewInject(R.id.work_exp_end_time)
	private TextView work_exp_end_time;
	@ViewInject(R.id.work_exp_company)
	private TextView work_exp_company;
	@ViewInject(R.id.work_exp_department)
	private TextView work_exp_department;

	/**
	 * Set only from the description editor's result; checkData requires it to be non-empty, and it
	 * is sent as the last request field.
	 */
	private String description;

	private String resumeId;
	private String userId;
	/**
	 * Written by the worker thread in addWorkExp and read by the handler once ADD_DATA arrives.
	 */
	private BaseInfo baseInfo;
	private MyEditDialog dialog;
	/**
	 * Set by every accepted edit and cleared after a successful save; finishActivity reads it to
	 * decide whether to ask before closing.
	 */
	private boolean hasEdit;

	private static final int UPDATE_COMPANY = 4;
	private static final int UPDATE_DEPARTMENT = 5;

	/**
	 * Chosen in onClick before the shared dialog opens, so didClickSubmitButton knows which
	 * TextView gets the typed value.
	 */
	private int currentUpdateFlag = UPDATE_COMPANY;

	private LinearLayout ll_description;
	private LinearLayout ll_department;
	private LinearLayout ll_company;

	private void finishActivity() {
		// With unsaved edits, only "放弃" closes the screen, and that path sends no refresh
		// broadcast.
		if (hasEdit) {
			new CustomAlertDialog(context).build()
					.setTitle("")
					.setMessage("是否放弃对资料的修改？")
					.setPositiveButton("继续编辑", null)
					.setNegativeButton("放弃", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
							overridePendingTransition(R.anim.left_enter,
									R.anim.right_exit);
						}
					}).show();
		} else {
			finish();
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
            // The plain close tells listeners of "internet_refresh_data_work_exp" to reload the
            // work-experience data.
            Intent intent = new Intent();
            intent.setAction("internet_refresh_data_work_exp");
            sendBroadcast(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ViewInjector.inject(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {

	}

	/**
	 * One dialog is created lazily and reused for both company and department; it reports back to
	 * this activity through didClickSubmitButton.
	 */
	private MyEditDialog getDialog() {
		if (dialog == null) {
			dialog = new MyEditDialog(context);
			dialog.setListener(this);
		}
		return dialog;
	}

	@Override
	public void didClickSubmitButton(String value) {
		// Any flag other than the two cases leaves the dialog open and the fields unchanged.
		switch (currentUpdateFlag) {
		case UPDATE_COMPANY:
			work_exp_company.setText(value);
			hasEdit = true;
			getDialog().dismiss();
			break;
		case UPDATE_DEPARTMENT:
			work_exp_department.setText(value);
			hasEdit = true;
			getDialog().dismiss();
			break;
		}

	}

	private void startJobExpEditDescriptionActivity() {
		Intent intent = new Intent(context, JobExpEditDescriptionActivity.class);
		intent.putExtra("RESUME_ID", resumeId);
		intent.putExtra("USER_ID", userId);
		intent.putExtra("DESCRIPTION", description);
		// Request code 1001 is the one onActivityResult handles; the current description is passed
		// in so the editor can show it.
		startActivityForResult(intent, 1001);
		overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			closeKeyboard();
			finishActivity();
			break;
		case R.id.save:
			// Saving works only in add mode; other type values make the save button do nothing.
			if ("0".equals(type)) {
				add();
			}
			break;
		case R.id.tv_work_exp_description:
		case R.id.ll_description:
			startJobExpEditDescriptionActivity();
			break;
		case R.id.ll_department:
			currentUpdateFlag = UPDATE_DEPARTMENT;
			// The dialog gets a new EditText and is shown, then filled with the field's current
			// text, so the user edits the existing value rather than typing it again.
			getDialog().setView(new EditText(context));
			getDialog().show();
			getDialog().setText(work_exp_department.getText().toString());
			getDialog().setTitleAndHint("部门/职位", "请输入部门或职位");
			getDialog().setMaxTextSize(100);
			break;
		case R.id.ll_company:
			currentUpdateFlag = UPDATE_COMPANY;
			getDialog().setView(new EditText(context));
			getDialog().show();
			getDialog().setText(work_exp_company.getText().toString());
			getDialog().setTitleAndHint("公司", "请输入公司的全称");
			getDialog().setMaxTextSize(100);
			break;
		case R.id.work_exp_start_time:
			showStartTimeDialog();
			break;
		case R.id.work_exp_end_time:
			showEndTimeDialog();
			break;
		}
	}

	/**
	 * 当前日期是否可选择
	 */
	private boolean checkDateTime(String dateStr) {
		// dateStr is yyyyMM digits. When its year is at most the current year, it is compared as
		// an integer with today's yyyyMM: in May 2024, "202406" > "202405" gives a toast and
		// false. A year after the current year skips the check, which is how the end picker's "至今"
		// choice passes.
		boolean result = true;
		if (Integer.parseInt(dateStr.substring(0, 4)) <= Calendar.getInstance()
				.get(Calendar.YEAR)) {
			if (Integer.parseInt(dateStr) > Integer.parseInt(formater.format(new Date()))) {
				TextToast.show(context, "选中时间不能大于当前时间");
				result = false;
			}
		}
		return result;
	}

	private boolean compareDateTime(String startDate, String endDate) {
		// Returns true without comparing if either date is empty, if the end is "至今", or if the
		// end year is after the current year. Otherwise both are reduced to digits, so start
		// "202105" against end "2020年03月" becomes 202105 > 202003, which shows a toast and returns
		// false.
		boolean result = true;
		if (startDate.length() != 0 && endDate.length() != 0
				&& !endDate.equals("至今")) {

			if (Integer.parseInt(endDate.substring(0, 4)) <= Calendar
					.getInstance().get(Calendar.YEAR)) {

				if (startDate.contains("年")) {
					startDate = startDate.replace("年", "").replace("月", "");
				}
				if (endDate.contains("年")) {
					endDate = endDate.replace("年", "").replace("月", "");
				}
				if (Integer.parseInt(startDate) > Integer.parseInt(endDate)) {
					TextToast.show(context, "开始时间不能大于结束时间");
					result = false;
				}
			}

		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_CANCELED is 0, so any other result code, including RESULT_OK, is processed.
		if (resultCode != 0) {

			switch (requestCode) {
			case 1001:
				if (data != null) {
					description = data.getStringExtra("DESCRIPTION");
					// A non-empty description hides the placeholder and makes the text itself
					// reopen the editor; an empty one brings the placeholder back and removes that
					// click handler.
					if (description.length() > 0) {
						work_exp_description.setVisibility(View.INVISIBLE);
						tv_work_exp_description.setOnClickListener(this);
					} else {
						work_exp_description.setVisibility(View.VISIBLE);
						tv_work_exp_description.setOnClickListener(null);
					}
					tv_work_exp_description.setText(description);
					tv_work_exp_description.setVisibility(View.VISIBLE);
					hasEdit = true;
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initControl() {
		// These three rows are looked up here instead of being injected, so this must run before
		// setListener, which attaches listeners to them.
		ll_description = (LinearLayout) findViewById(R.id.ll_description);
		ll_department = (LinearLayout) findViewById(R.id.ll_department);
		ll_company = (LinearLayout) findViewById(R.id.ll_company);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// Both ids are only passed on, to the description editor and to the save request.
			resumeId = intent.getStringExtra("RESUME_ID");
			userId = intent.getStringExtra("USER_ID");
		}
	}

	@Override
	protected void setListener() {
		iv_job_exp_edit_more.setOnClickListener(this);
		ll_description.setOnClickListener(this);
		ll_department.setOnClickListener(this);
		ll_company.setOnClickListener(this);

		back.setOnClickListener(this);
		save.setOnClickListener(this);

		work_exp_start_time.setOnClickListener(this);
		work_exp_end_time.setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GONE_PROGRESS:
				progressTop.setVisibility(View.GONE);
				break;
			case ADD_DATA:
				if (baseInfo != null) {
					// A result code of "0" means the server accepted the entry; any other code
					// shows the server's message as a toast.
					if ("0".equals(baseInfo.getResultCode())) {
						hasEdit = false;
						new CustomAlertDialog(context).build().setTitle("")
								.setMessage("保存完毕！还需要继续添加工作经历吗？")
								.setPositiveButton("是的", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// "是的" clears every field and restores the description
										// placeholder, so the same screen can take another entry.
										work_exp_company.setText("");
										work_exp_department.setText("");
										work_exp_start_time.setText("");
										work_exp_end_time.setText("");
										work_exp_description.setVisibility(View.VISIBLE);
										work_exp_description.setText("请输入工作描述");

										description = "";
										tv_work_exp_description.setVisibility(View.GONE);

										hasEdit = false;
									}
								}).setNegativeButton("不了",

								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										finishActivity();
									}
								}).show();
					} else {
						AppPrefs.showToast(context, baseInfo.getResultMsg());
					}
				}
				// The progress bar is hidden whatever the outcome, also when baseInfo is null.
				progressTop.setVisibility(View.GONE);
				break;
			case UPDATE_DATA:
				if (baseInfo != null) {
					// On success the refresh broadcast is sent and the screen closes without
					// asking, since nothing is left unsaved.
					if ("0".equals(baseInfo.getResultCode())) {
                        Intent intent = new Intent();
                        intent.setAction("internet_refresh_data_work_exp");
                        sendBroadcast(intent);
                        finish();
                        overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
					} else {
						AppPrefs.showToast(context, baseInfo.getResultMsg());
					}
				}
				progressTop.setVisibility(View.GONE);
				break;
			case VISIBLE_PROGRESS:
				progressTop.setVisibility(View.VISIBLE);
				break;
			default:
				progressTop.setVisibility(View.GONE);
				break;
			}
		};
	};

	@Override
	public void onBackPressed() {
		finishActivity();
	}

	/**
	 * synchronized only covers handing the task to the executor; the network call itself runs on
	 * the executor's thread and sends its result back through the handler.
	 */
	private synchronized void addWorkExp(final String resumeId, final String userId, final String work_company,
			final String work_department, final String work_time, final String work_time_end, final String description) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				// The call blocks this worker thread, and its return value replaces baseInfo
				// before ADD_DATA is sent.
				baseInfo = ServerApi
						.createInstance()
						.updateWorkExpInfo(resumeId, userId, "xx", work_company, work_department, work_time, work_time_end,
								description);
				handler.sendEmptyMessage(ADD_DATA);
			}
		});
	}

	/**
	 * Dates are turned into digits, so "2019年07月" becomes "201907", while an end of "至今" is sent
	 * as it is; the end text, unlike the others, is not trimmed.
	 */
	private void add() {
		if (checkData()) {
			String work_company = work_exp_company.getText().toString().trim();
			String work_deparment = work_exp_department.getText().toString().trim();
			String work_time_start = work_exp_start_time.getText().toString().trim();
			String work_time_end = work_exp_end_time.getText().toString();

			if (work_time_start.contains("年")) {
				work_time_start = work_time_start.replace("年", "").replace("月", "");
			}
			if (!work_time_end.equals("至今")) {
				work_time_end = work_time_end.replace("年", "").replace("月", "");
			}
			addWorkExp(resumeId, userId, work_company, work_deparment, work_time_start, work_time_end, description);
		}
	}

	private DateTimeDialog dateTimeDialog;
	private DateUntilNowDialog nowDateTimeDialog;
	/**
	 * This matches the yyyyMM digits built in onSelected, so checkDateTime can compare them as
	 * integers.
	 */
	private SimpleDateFormat formater = new SimpleDateFormat("yyyyMM", Locale.CHINA);

	// 工作开始时间
	public void showStartTimeDialog() {
		closeKeyboard();
		// An empty field opens the picker at the current year and the zero-based current month;
		// maxYear limits the picker to the current year.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		final int maxYear = calendar.get(Calendar.YEAR);
		String dateStr = work_exp_start_time.getText().toString();
		if (!ImageUrlBuilder.isEmpty(dateStr)) {
			// This expects the yyyy年MM月 form written by onSelected. Characters 5 to 7 are the
			// month.
			year = Integer.parseInt(dateStr.substring(0, 4));
			// Subtracting 1 gives Calendar's zero-based month, so "03" opens the picker at index
			// 2.
			month = Integer.parseInt(dateStr.substring(5, 7)) - 1;
		}

		dateTimeDialog = new DateTimeDialog(context).build().setTitle("开始时间").setEndYear(maxYear)
				.setDate(year, month).setListener(new DateSelectListener() {

					@Override
					public void onSelected(String minYear, String minMonth, String maxYear, String maxMonth) {

					}

					@Override
					public void onSelected(String year, String month) {
						// Single-digit months are zero-padded, so year "2019" and month "3" give
						// "201903", the six digits that checkDateTime and compareDateTime parse.
						if (Integer.parseInt(month) < 10) {
							month = "0" + month;
						}
						String dateStr = year + month;
						if (checkDateTime(dateStr)) {
							if (compareDateTime(dateStr, work_exp_end_time.getText().toString())) {
								// The date is shown in 年/月 form, which add and compareDateTime
								// later strip back to digits.
								work_exp_start_time.setText(year + "年" + month + "月");
								hasEdit = true;
								dateTimeDialog.dismiss();
							}
						}
					}

				});
		dateTimeDialog.show();
	}

	// 工作结束时间
	public void showEndTimeDialog() {
		closeKeyboard();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		final int maxYear = calendar.get(Calendar.YEAR);
		String dateStr = work_exp_end_time.getText().toString();
		// "至今" cannot be parsed as a date, so the picker keeps its current-date default.
		if (!ImageUrlBuilder.isEmpty(dateStr) && !dateStr.equals("至今")) {
			year = Integer.parseInt(dateStr.substring(0, 4));
			month = Integer.parseInt(dateStr.substring(5, 7)) - 1;
		}

		nowDateTimeDialog = new DateUntilNowDialog(context).build().setTitle("结束时间").setEndYear(maxYear)
				.setDate(year, month).setListener(new DateSelectListener() {

					@Override
					public void onSelected(String minYear, String minMonth, String maxYear, String maxMonth) {

					}

					@Override
					public void onSelected(String year, String month) {
						if (Integer.parseInt(month) < 10) {
							month = "0" + month;
						}
						String dateStr = year + month;
						if (checkDateTime(dateStr)) {
							if (compareDateTime(work_exp_start_time.getText().toString(), dateStr)) {
								int nowYear = Calendar.getInstance().get(Calendar.YEAR);

								nowDateTimeDialog.dismiss();
								// 选中下一年表示“至今”
								if (Integer.parseInt(year) == nowYear + 1) {
									work_exp_end_time.setText("至今");
								} else {
									work_exp_end_time.setText(year + "年" + month + "月");
									hasEdit = true;
								}
							}
						}
					}

				});
		nowDateTimeDialog.show();
		// When reopened on "至今", the picker moves back to the next-year choice that stands for it.
		if (dateStr.equals("至今"))
			nowDateTimeDialog.selectNextYear();
	}

	private boolean checkData() {
		// Fields are checked in the order company, department, start, end, description; the first
		// empty one gets a toast and the result is false, and only when all five are filled is it
		// true.
		boolean canUpdate = false;

		String company = work_exp_company.getText().toString();
		String job = work_exp_department.getText().toString();
		String startTime = work_exp_start_time.getText().toString();
		String endTime = work_exp_end_time.getText().toString();

		if (ImageUrlBuilder.isEmpty(company)) {
			TextToast.show(context, "请输入XXX信息".replace("XXX", "公司"));
		} else if (ImageUrlBuilder.isEmpty(job)) {
			TextToast.show(context, "请输入XXX信息".replace("XXX", "部门"));
		} else if (ImageUrlBuilder.isEmpty(startTime)) {
			TextToast.show(context, "请选择XXX信息".replace("XXX", "开始时间"));
		} else if (ImageUrlBuilder.isEmpty(endTime)) {
			TextToast.show(context, "请选择XXX信息".replace("XXX", "结束时间"));
		} else if (ImageUrlBuilder.isEmpty(description)) {
			TextToast.show(context, "请输入XXX信息".replace("XXX", "工作描述"));
		} else {
			canUpdate = true;
		}
		return canUpdate;
	}

	private void closeKeyboard() {
		// Hides the soft keyboard using the window tokens of the company and department views
		// before a picker opens or the screen closes.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(work_exp_company.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(work_exp_department.getWindowToken(), 0);
	}

	@Override
	protected void didLoginSuccess() {

	}
}
