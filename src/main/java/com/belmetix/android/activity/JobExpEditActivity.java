/*
 * Edits one existing work-experience entry. The fields are filled from a serialized WorkExpData in
 * the intent. Company and department are edited in a shared text dialog, the start and end months
 * in year/month pickers, and the description on a separate screen whose reply comes back through
 * onActivityResult. Save checks all five fields and sends an update; delete asks for confirmation
 * first. Both network tasks run on TaskExecutor, store their reply in the shared baseInfo field
 * and post message codes to the handler, which toggles the progress bar and on success closes the
 * screen. Dates are shown as "yyyy年MM月" and sent as "yyyyMM", while "至今" stays as text.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.bean.BaseInfo;
import com.belmetix.android.bean.WorkExpData;
import com.belmetix.android.widget.MyEditDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.AppPrefs;
import unnamed.CustomAlertDialog;
import unnamed.DateFormatUtils;
import unnamed.DateSelectListener;
import unnamed.DateTimeDialog;
import unnamed.DateUntilNowDialog;
import unnamed.DensityUtil;
import unnamed.ImageUrlBuilder;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.TextToast;
import unnamed.ViewInjector;

@ContentView(R.layout.activity_job_exp_edit)
public class JobExpEditActivity extends BaseActivity implements
		View.OnClickListener, MyEditDialog.MyEditDialogListener {

	/**
	 * These rows are looked up by hand in initControl instead of being injected, so they stay null
	 * until that method runs.
	 */
	private LinearLayout ll_description, ll_department, ll_company;

	@ViewInject(R.id.top_progress)
	private LinearLayout progressTop;

	@ViewInject(R.id.save)
	private LinearLayout save;

	@ViewInject(R.id.back)
	private LinearLayout back;

	@ViewInject(R.id.delete)
	private Button delete;

	@ViewInject(R.id.work_exp_company)
	private TextView work_exp_company;

	@ViewInject(R.id.work_exp_department)
	private TextView work_exp_department;

	@ViewInject(R.id.work_exp_start_time)
	private TextView work_exp_start_time;

	@ViewInject(R.id.work_exp_end_time)
	private TextView work_exp_end_time;

	@ViewInject(R.id.work_exp_description)
	private TextView work_exp_description;

	/**
	 * resumeId and userId come from the starting intent and are passed unchanged to the update
	 * call and to the description screen.
	 */
	private String resumeId;
	private String userId;
	/**
	 * "1" routes the save button to update(); no shown code assigns any other value.
	 */
	private String type = "1";
	/**
	 * Both pickers are kept in fields so their own selection listeners can dismiss them once a
	 * value passes the checks.
	 */
	private DateUntilNowDialog nowDateTimeDialog;
	private DateTimeDialog dateTimeDialog;
	/**
	 * Formats the current moment as six digits, year then two-digit month, so checkDateTime can
	 * compare it with a picked month as an integer.
	 */
	private SimpleDateFormat formater = new SimpleDateFormat("yyyyMM",
			Locale.CHINA);
	/**
	 * The entry being edited, taken from the DATA extra; while it is null, the delete button stays
	 * hidden and a delete click does nothing.
	 */
	private WorkExpData workExpData;

	private MyEditDialog dialog;
	/**
	 * Created lazily and reused for both company and department; registering this activity as
	 * listener routes the typed text to didClickSubmitButton.
	 */
	private MyEditDialog getDialog() {
		if (dialog == null) {
			dialog = new MyEditDialog(context);
			dialog.setListener(this);
		}
		return dialog;
	}

	/**
	 * Tells the shared edit dialog's submit callback which field to fill; its initial 5 is the
	 * value of UPDATE_COMPANY, and each row click overwrites it.
	 */
	private int currentUpdateFlag = 5;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VISIBLE_PROGRESS:
				progressTop.setVisibility(View.VISIBLE);
				break;
			case GONE_PROGRESS:
				progressTop.setVisibility(View.GONE);
				break;
			case ADD_DATA:
				// A null baseInfo leaves the screen open and only hides the progress bar. Result
				// code "0" counts as success: the screen closes with the slide-back animation and
				// broadcasts "internet_refresh_data_work_exp" so listening screens can reload. Any
				// other code shows the server's message.
				if (baseInfo != null) {
					if ("0".equals(baseInfo.getResultCode())) {
						finish();
						overridePendingTransition(R.anim.left_enter,
								R.anim.right_exit);
						
						Intent i = new Intent();
						i.setAction("internet_refresh_data_work_exp");
						sendBroadcast(i);
					} else {
						AppPrefs.showToast(context, baseInfo.getResultMsg());
					}
				}
				progressTop.setVisibility(View.GONE);
				break;
			case DELETE_DATA:
				if (baseInfo != null) {
					if ("0".equals(baseInfo.getResultCode())) {
						finish();
						overridePendingTransition(R.anim.left_enter,
								R.anim.right_exit);
						Intent i = new Intent();
						i.setAction("internet_refresh_data_work_exp");
						sendBroadcast(i);
					} else {
						AppPrefs.showToast(context, baseInfo.getResultMsg());
					}
				}
				progressTop.setVisibility(View.GONE);
				break;
			case UPDATE_DATA:
				if (baseInfo != null) {
					if ("0".equals(baseInfo.getResultCode())) {
						finish();
						overridePendingTransition(R.anim.left_enter,
								R.anim.right_exit);
						Intent i = new Intent();
						i.setAction("internet_refresh_data_work_exp");
						sendBroadcast(i);
					} else {
						AppPrefs.showToast(context, baseInfo.getResultMsg());
					}
				}
				progressTop.setVisibility(View.GONE);
				break;
			default:
				progressTop.setVisibility(View.GONE);
				break;
			}
		}
	};
	/**
	 * Written by the worker thread just before it posts DELETE_DATA or UPDATE_DATA, and read by
	 * the handler when that message arrives.
	 */
	private BaseInfo baseInfo;

	/**
	 * Set when a field changes; finishActivity uses it to ask before discarding changes.
	 */
	private boolean hasEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fills the ViewInject fields before the base class's onCreate runs.
		ViewInjector.inject(this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * init views
	 */
	@Override
	protected void initView() {
		// Hidden until initData finds an entry to delete.
		delete.setVisibility(View.GONE);
	}

	/**
	 * init data
	 */
	@Override
	protected void initData() {
		Intent data = getIntent();
		if (data != null) {
			resumeId = data.getStringExtra("RESUME_ID");
			userId = data.getStringExtra("USER_ID");
			
			Bundle bundle = data.getExtras();
			if (bundle != null) {
			        // Without a DATA entry the fields stay empty and type keeps its default.
			        workExpData = (WorkExpData) bundle.getSerializable("DATA");
					if (workExpData != null) {
						type = "1";
						work_exp_company.setText(workExpData.getEnterpriceName());
						work_exp_department.setText(workExpData.getPositionInfo());
						work_exp_start_time.setText(DateFormatUtils.formatDate(workExpData.getWorkDateStart()));
						String workDateEnd = workExpData.getWorkDateEnd();
						// "至今" is shown as-is because it is not a date the formatter can handle;
						// every other end value goes through DateFormatUtils like the start date.
						if (workDateEnd.equals("至今")) {
							work_exp_end_time.setText(workDateEnd);
						} else {
							work_exp_end_time.setText(DateFormatUtils.formatDate(workDateEnd));
						}
						work_exp_description.setText(workExpData.getWorkExpInfo());
						delete.setVisibility(View.VISIBLE);
					}
			}
		}

	}

	@Override
	protected void setListener() {
		// The description text and its row both lead to the same description screen.
		work_exp_description.setOnClickListener(this);
		ll_description.setOnClickListener(this);
		ll_department.setOnClickListener(this);
		ll_company.setOnClickListener(this);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		delete.setOnClickListener(this);
		work_exp_start_time.setOnClickListener(this);
		work_exp_end_time.setOnClickListener(this);
	}

	@Override
	protected void initControl() {
		ll_description = (LinearLayout) findViewById(R.id.ll_description);
		ll_department = (LinearLayout) findViewById(R.id.ll_department);
		ll_company = (LinearLayout) findViewById(R.id.ll_company);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finishActivity();
			break;
		case R.id.save:
			closeKeyboard();
			// Hides the keyboard first, then update() runs only if checkData passes.
			if ("1".equals(type)) {
				update();
			} 
			break;
		case R.id.ll_company:
			currentUpdateFlag = UPDATE_COMPANY;
			// A fresh EditText is set each time before show, the current field text is preloaded,
			// and input is capped at 100 characters.
			getDialog().setView(new EditText(context));
			getDialog().show();
			getDialog().setText(work_exp_company.getText().toString());
			getDialog().setTitleAndHint("修改公司", "请输入公司的全称");
			getDialog().setMaxTextSize(100);
			break;
		case R.id.ll_department:
			currentUpdateFlag = UPDATE_DEPARTMENT;
			getDialog().setView(new EditText(context));
			getDialog().show();
			getDialog().setText(work_exp_department.getText().toString());
			getDialog().setTitleAndHint("修改部门/职位", "请输入部门或职位");
			getDialog().setMaxTextSize(100);
			break;
		case R.id.work_exp_start_time:
			showStartTimeDialog();
			break;
		case R.id.work_exp_end_time:
			showEndTimeDialog();
			break;
		case R.id.ll_description:
		case R.id.work_exp_description:
			// Request code 1001 is the one onActivityResult checks, and the current text is passed
			// along for editing.
			Intent i = new Intent(context, JobExpEditDescriptionActivity.class);
			i.putExtra("RESUME_ID", resumeId);
			i.putExtra("USER_ID", userId);
			i.putExtra("DESCRIPTION", work_exp_description.getText().toString());
			startActivityForResult(i, 1001);
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;
		case R.id.delete:
			if(workExpData != null)
				delete(workExpData.getWorkExpId());
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result of 0 (RESULT_CANCELED, which a back press on the description screen produces)
		// keeps the old description. That screen's save returns 1001 and passes this check.
		if (resultCode != 0) {

			switch (requestCode) {
			case 1001:
				if (data != null) {
					work_exp_description.setText(data
							.getStringExtra("DESCRIPTION"));
					hasEdit = true;
				}
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void didLoginSuccess() {
		
		
	}
	
	@Override
	public void didClickSubmitButton(String result) {
		// The dialog closes only for the two known targets; any other flag leaves the dialog open
		// and the fields unchanged.
		switch (currentUpdateFlag) {
		case UPDATE_COMPANY:
			work_exp_company.setText(result);
			hasEdit = true;
			getDialog().dismiss();
			break;
			
		case UPDATE_DEPARTMENT:
			work_exp_department.setText(result);
			hasEdit = true;
			getDialog().dismiss();
			break;

		default:
			break;
		}
	}
	
	/**
	 * synchronized only guards handing the task to the executor. The network call runs on the
	 * worker thread between the VISIBLE_PROGRESS message and the UPDATE_DATA message.
	 */
	private synchronized void updateWorkExp(final String resumeId, final String userId, final String workExpId,
			final String companyName, final String departmentName, final String beginDatetime, final String endDatetime, final String workExpInfo) {
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				baseInfo = ServerApi.createInstance().updateWorkExpInfo(resumeId, userId, workExpId, companyName, departmentName, beginDatetime, endDatetime, workExpInfo);
				handler.sendEmptyMessage(UPDATE_DATA);
			}
		});
	}

	private synchronized void deleteWorkExp(final String id) {
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				baseInfo = ServerApi.createInstance().deleteWorkExpInfo(id);
				handler.sendEmptyMessage(DELETE_DATA);
			}
		});
	}

	/**
	 * The deletion is sent only when the positive button is tapped; the dialog is sized at 250 by
	 * 150 dp.
	 */
	private void delete(final String workExpId) {
		CustomAlertDialog dialog = new CustomAlertDialog(this);
		dialog.build().setMessage("您确定要删除当前工作经历")
		.setSize(DensityUtil.dpToPx(context, 250), DensityUtil.dpToPx(context, 150))
		.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteWorkExp(workExpId);
			}
		}).setNegativeButton("取消", null).show();
	}

	@Override
	public void onBackPressed() {
		finishActivity();
	}

	/**
	 * Stripping 年 and 月 turns the displayed "yyyy年MM月" into "yyyyMM" for the server, while "至今" is
	 * sent unchanged. Text is trimmed here, but checkData tests the untrimmed values.
	 */
	private void update() {
		if (checkData()) {
			String company = work_exp_company.getText().toString().trim();
			String department = work_exp_department.getText().toString().trim();
			String startTime = work_exp_start_time.getText().toString().replace("年", "").replace("月", "");
			String endTimeTemp = work_exp_end_time.getText().toString();
			String endTime = endTimeTemp.equals("至今") ? endTimeTemp : endTimeTemp.replace("年", "").replace("月", "");
			String description = work_exp_description.getText().toString().trim();
			updateWorkExp(resumeId, userId, workExpData.getWorkExpId(), company, department, startTime, endTime, description);
		}
	}

	/**
	 * Preselects the picker from the shown start date, reading characters 0–3 as the year and 5–6
	 * as the month. It subtracts 1 because the picker takes zero-based months like Calendar.MONTH.
	 * With no date shown, the current month is used, and years are offered only up to the current
	 * one.
	 */
	public void showStartTimeDialog() {
		closeKeyboard();
		Calendar calendar = Calendar.getInstance();
		int currentStartYear = calendar.get(Calendar.YEAR);
		int currentStartMonth = calendar.get(Calendar.MONTH);
		int currentEndYear = calendar.get(Calendar.YEAR);
		String time = work_exp_start_time.getText().toString();
		if (!ImageUrlBuilder.isEmpty(time)) {
			currentStartYear = Integer.parseInt(time.substring(0, 4));
			currentStartMonth = Integer.parseInt(time.substring(5, 7)) - 1;
		}
		dateTimeDialog = new DateTimeDialog(context)
				.build().setTitle("开始时间")
				.setEndYear(currentEndYear)
				.setDate(currentStartYear, currentStartMonth)
				.setListener(new DateSelectListener() {

					@Override
					public void onSelected(String yearStr, String monthStr,
							String dayStr, String hourStr) {
					}

					@Override
					public void onSelected(String yearStr,
							String monthStr) {
						// Pads single-digit months, for example "3" becomes "03", so the joined
						// year and month always have six digits and compare correctly as integers.
						if (Integer.parseInt(monthStr) < 10) {
							monthStr = "0" + monthStr;
						}
						String currentStartDateTime = yearStr + monthStr;
						// The new start must not be later than the current month and must not be
						// after the shown end. Each check shows its own toast on failure, and the
						// picker stays open.
						if (checkDateTime(currentStartDateTime)
								&& compareDateTime(
										currentStartDateTime,
										work_exp_end_time.getText().toString())) {
							work_exp_start_time.setText(yearStr + "年"
									+ monthStr + "月");
							hasEdit = true;
							dateTimeDialog.dismiss();
						}
					}
				});
		dateTimeDialog.show();
	}

	/**
	 * Closes straight away when nothing was edited; otherwise "继续编辑" keeps the screen and "放弃"
	 * closes it.
	 */
	private void finishActivity() {
		closeKeyboard();
		if (hasEdit) {
			CustomAlertDialog dialog = new CustomAlertDialog(context);
			dialog.build().setTitle("").setMessage("是否放弃对资料的修改？")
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
		}
	}

	/**
	 * 
	 * 验证选择时间是否超过当前时间
	 */
	private boolean checkDateTime(String currentStartDateTime) {
		// Only months in years up to the current one are compared with the current "yyyyMM"; a
		// later year skips the check and returns true, which lets the end picker's next-year entry
		// through.
		boolean flag = true;
		if (Integer.parseInt(currentStartDateTime.substring(0, 4)) <= Calendar
				.getInstance().get(Calendar.YEAR)) {
			if (Integer.parseInt(currentStartDateTime) > Integer
					.parseInt(formater.format(new Date()))) {
				TextToast.show(context, "选中时间不能大于当前时间");
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * 
	 * 验证开始时间不能大于结束时间
	 */
	private boolean compareDateTime(String start, String end) {
		// Passes without comparing when either side is empty, when the end is "至今", or when the
		// end year is past the current one. Display forms lose 年 and 月 so both sides become
		// "yyyyMM"; for example, start month 05 against end month 03 of the same year gives 5 > 3
		// as integers and fails.
		boolean flag = true;
		if (start.length() != 0 && end.length() != 0 && !end.equals("至今")) {
			if (Integer.parseInt(end.substring(0, 4)) <= Calendar.getInstance()
					.get(Calendar.YEAR)) {
				if (start.contains("年")) {
					start = start.replace("年", "").replace("月", "");
				}
				if (end.contains("年")) {
					end = end.replace("年", "").replace("月", "");
				}
				if (Integer.parseInt(start) > Integer.parseInt(end)) {
					TextToast.show(context, "开始时间不能大于结束时间");
					flag = false;
				}
			}
		}
		return flag;
	}

	/**
	 * Mirrors the start picker but reads the shown end date and compares the pick against the
	 * shown start. An existing "至今" leaves the current month preselected until selectNextYear
	 * runs.
	 */
	public void showEndTimeDialog() {
		closeKeyboard();
		Calendar calendar = Calendar.getInstance();
		int currentEndYear = calendar.get(Calendar.YEAR);
		int currentEndMonth = calendar.get(Calendar.MONTH);
		int currentStartYear = calendar.get(Calendar.YEAR);
		String time = work_exp_end_time.getText().toString();
		if (!ImageUrlBuilder.isEmpty(time) && !time.equals("至今")) {
			currentEndYear = Integer.parseInt(time.substring(0, 4));
			currentEndMonth = Integer.parseInt(time.substring(5, 7)) - 1;
		}
		nowDateTimeDialog = new DateUntilNowDialog(context).build()
				.setTitle("结束时间").setEndYear(currentStartYear)
				.setDate(currentEndYear, currentEndMonth)
				.setListener(new DateSelectListener() {

					@Override
					public void onSelected(String yearStr, String monthStr,
							String dayStr, String hourStr) {
					}

					@Override
					public void onSelected(String yearStr,
							String monthStr) {
						if (Integer.parseInt(monthStr) < 10) {
							monthStr = "0" + monthStr;
						}
						String currentEndDateTime = yearStr + monthStr;
						// The not-future check runs first, then the order check against the start.
						// The picker closes only when both pass.
						if (checkDateTime(currentEndDateTime)) {
							if (compareDateTime(work_exp_start_time.getText()
									.toString(), currentEndDateTime)) {
								int currentYear = Calendar.getInstance().get(
										Calendar.YEAR);
								nowDateTimeDialog.dismiss();
								// the year after the current one stands for "until now"
								if (Integer.parseInt(yearStr) == currentYear + 1) {
									work_exp_end_time.setText("至今");
								} else {
									work_exp_end_time.setText(yearStr + "年"
											+ monthStr + "月");
									hasEdit = true;
								}
							}
						}
					}
				});
		nowDateTimeDialog.show();
		// Runs after show() so an existing "至今" reopens with the next-year entry selected.
		if (time.equals("至今")) {
			nowDateTimeDialog.selectNextYear();
		}
	}

	/**
	 * Checks fields in display order and toasts only the first empty one; returns true only when
	 * all five are non-empty.
	 */
	private boolean checkData() {
		boolean flag = false;
		String company = work_exp_company.getText().toString();
		String department = work_exp_department.getText().toString();
		String startTime = work_exp_start_time.getText().toString();
		String endTime = work_exp_end_time.getText().toString();
		String description = work_exp_description.getText().toString();
		if (ImageUrlBuilder.isEmpty(company)) {
			TextToast.show(context,
					"请输入XXX信息".replace("XXX", "公司"));
		} else if (ImageUrlBuilder.isEmpty(department)) {
			TextToast.show(context,
					"请输入XXX信息".replace("XXX", "部门"));
		} else if (ImageUrlBuilder.isEmpty(startTime)) {
			TextToast.show(context,
					"请选择XXX信息".replace("XXX", "开始时间"));
		} else if (ImageUrlBuilder.isEmpty(endTime)) {
			TextToast.show(context,
					"请选择XXX信息".replace("XXX", "结束时间"));
		} else if (ImageUrlBuilder.isEmpty(description)) {
			TextToast.show(context,
					"请输入XXX信息".replace("XXX", "工作描述"));
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Asks the input method to hide the keyboard using the window tokens of the company and
	 * department views.
	 */
	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(work_exp_company.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(work_exp_department.getWindowToken(), 0);
	}

	/**
	 * Codes 0 to 4 are handler message codes; 5 and 6 are currentUpdateFlag values. All values are
	 * distinct.
	 */
	private static final int VISIBLE_PROGRESS = 0;
	private static final int GONE_PROGRESS = 1;
	private static final int ADD_DATA = 2;
	private static final int DELETE_DATA = 3;
	private static final int UPDATE_DATA = 4;
	private static final int UPDATE_COMPANY = 5;
	private static final int UPDATE_DEPARTMENT = 6;

}
