/*
 * Shows one user's resume and, when the viewer is that user, lets them edit it and save it.
 * initView compares the USER_ID extra with the logged-in id to set isOneself, which decides
 * whether the edit arrows, row click listeners and save button appear. Loading and saving each run
 * on TaskExecutor, store the server reply in a field, and post a message code to handler, which
 * updates the views on the UI thread. Every editor (text dialog, pickers, action sheet,
 * sub-screens) writes straight into a TextView and an id field and sets hasEdit. updResumeInfo
 * reads those same views and ids back to build the save request, and closeActivity uses hasEdit to
 * ask before discarding.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.ResumeInfo;
import com.belmetix.android.bean.ResumeUpdateData;
import com.belmetix.android.bean.ResumeUpdateInfo;
import com.belmetix.android.widget.ActionSheetDialog;
import com.belmetix.android.widget.MyEditDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CityPickerDialog;
import unnamed.CustomAlertDialog;
import unnamed.DateSelectListener;
import unnamed.EducationDao;
import unnamed.FormatValidator;
import unnamed.ImageUrlBuilder;
import unnamed.PopupPickerDialog;
import unnamed.SalaryDao;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.TextToast;
import unnamed.UserHelper;

/**
 * 简历
 */
public class ResumeDetailActivity extends BaseActivity implements View.OnClickListener,
		MyEditDialog.MyEditDialogListener {

	// 我的简历 控件-----------------
	private TextView tv_right, tv_name, tv_email, tv_phone, tv_sex, tv_city, tv_university, tv_graduation_year,
			tv_work_location, tv_major, tv_work_exp, tv_education, tv_category, tv_salary;
	private LinearLayout ll_name, ll_email, ll_phone, ll_sex, ll_city, ll_university, ll_graduation_year,
			ll_work_location, ll_major, ll_work_exp, ll_category, ll_salary, ll_education, progressTop, ll_left, ll_edit;
	/**
	 * Arrow icons that mark a row as editable; initView hides them all when the resume belongs to
	 * someone else.
	 */
	private ImageView iv_name_more, iv_email_more, iv_phone_more, iv_resume_more, iv_sex_more, iv_city_more,
			iv_university_more, iv_graduation_year_more, iv_work_location_more, iv_major_more, iv_education_more,
			iv_category_more, iv_salary_more, iv_left;
	private TextView title;

	/**
	 * One text-entry dialog shared by name, email, phone, university and major. getDialog creates
	 * it lazily, and currentUpdateFlag tells didClickSubmitButton which field a submitted value
	 * belongs to.
	 */
	private MyEditDialog dialog;
	/**
	 * These codes share one int space and serve three roles: handler message types (0–3), values
	 * of currentUpdateFlag for the shared dialog, and request codes checked in onActivityResult.
	 * The category screen uses the literal 10001, which stays clear of 0–9.
	 */
	private final int VISIBLE_PROGRESS = 0, GONE_PROGRESS = 1, INIT_DATA = 2, UPDATE_DATA = 3, UPDATE_NAME = 4,
			UPDATE_EMAIL = 5, UPDATE_PHONE = 6, START_JOBEXPLIST_REQUESTCODE = 7, UPDATE_UNIVERSITY = 8,
			UPDATE_MAJOR = 9;

	/**
	 * Written by the load worker thread and read by handler on INIT_DATA; if it is null there,
	 * only the progress bar is hidden.
	 */
	private ResumeInfo resumeInfo;
	/**
	 * Written by the save worker thread and read by handler on UPDATE_DATA; if it is null, no
	 * toast is shown and only the progress bar is hidden.
	 */
	private ResumeUpdateInfo resumeUpdateInfo;
	/**
	 * Ids sent in the save request, filled from the loaded resume or by the pickers. RESUME_ID
	 * stays "xx" until a resume id is loaded or returned by a save, and the work-experience row
	 * treats "xx" or empty as having no resume yet. The super*Location fields hold the first level
	 * of the two-level city pickers and are used only to preselect them.
	 */
	private String USER_ID = "", RESUME_ID = "xx", sexId = "xx", jobCategoryId = "xx", locationId = "xx",
			superLocationId = "hot", superWorkLocationId = "hot", superLocationName = "xx",
			superWorkLocationName = "xx", salaryId = "xx", educationId = "xx", workLocationId = "xx";
	/**
	 * hasEdit is set by every editor and cleared after a successful save. goToJobExpListActivity
	 * tells the save handler to open the experience list instead of showing a toast.
	 */
	private boolean isOneself, hasEdit, goToJobExpListActivity;
	/**
	 * Only meaningful between opening the text dialog in onClick and the submit callback in
	 * didClickSubmitButton.
	 */
	private int currentUpdateFlag = UPDATE_NAME;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_resume_detail);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		tv_university = (TextView) findViewById(R.id.tv_university);
		tv_graduation_year = (TextView) findViewById(R.id.tv_graduation_year);
		tv_education = (TextView) findViewById(R.id.tv_education);
		tv_major = (TextView) findViewById(R.id.tv_major);
		tv_work_location = (TextView) findViewById(R.id.tv_work_location);

		ll_university = (LinearLayout) findViewById(R.id.ll_university);
		ll_graduation_year = (LinearLayout) findViewById(R.id.ll_graduation_year);
		ll_education = (LinearLayout) findViewById(R.id.ll_education);
		ll_major = (LinearLayout) findViewById(R.id.ll_major);
		ll_work_location = (LinearLayout) findViewById(R.id.ll_work_location);

		iv_university_more = (ImageView) findViewById(R.id.iv_university_more);
		iv_graduation_year_more = (ImageView) findViewById(R.id.iv_graduation_year_more);
		iv_education_more = (ImageView) findViewById(R.id.iv_education_more);
		iv_major_more = (ImageView) findViewById(R.id.iv_major_more);
		iv_work_location_more = (ImageView) findViewById(R.id.iv_work_location_more);

		iv_name_more = (ImageView) findViewById(R.id.iv_name_more);
		iv_email_more = (ImageView) findViewById(R.id.iv_email_more);
		iv_phone_more = (ImageView) findViewById(R.id.iv_phone_more);
		ll_email = (LinearLayout) findViewById(R.id.ll_email);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		ll_name = (LinearLayout) findViewById(R.id.ll_name);

		iv_resume_more = (ImageView) findViewById(R.id.iv_resume_more);
		iv_sex_more = (ImageView) findViewById(R.id.iv_sex_more);
		iv_city_more = (ImageView) findViewById(R.id.iv_city_more);
		iv_category_more = (ImageView) findViewById(R.id.iv_category_more);
		iv_salary_more = (ImageView) findViewById(R.id.iv_salary_more);

		progressTop = (LinearLayout) findViewById(R.id.top_progress);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		title = (TextView) findViewById(R.id.title);
		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		ll_city = (LinearLayout) findViewById(R.id.ll_city);
		ll_category = (LinearLayout) findViewById(R.id.ll_category);
		ll_salary = (LinearLayout) findViewById(R.id.ll_salary);
		ll_work_exp = (LinearLayout) findViewById(R.id.ll_work_exp);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_salary = (TextView) findViewById(R.id.tv_salary);
		tv_work_exp = (TextView) findViewById(R.id.tv_work_exp);

	}

	@Override
	protected void initView() {
		// Reads USER_ID from the launching intent and fixes isOneself before setListener and
		// setViewData consult it.
		Resources res = getResources();
		title.setText("我的微简历");
		iv_left.setImageResource(R.drawable.back);
		tv_right.setText(res.getString(R.string.save));
		tv_right.setTextColor(res.getColor(R.color.red_focus));
		Intent intent = getIntent();
		if (intent != null) {
			USER_ID = intent.getStringExtra("USER_ID");
		}
		// String.equals returns false for a null USER_ID, so a missing extra makes the screen
		// treat the resume as someone else's.
		if (UserHelper.getUserId().equals(USER_ID))
			isOneself = true;
		else
			isOneself = false;
		// For another user's resume, every edit arrow is hidden and the save button is made
		// invisible. setListener also skips the row listeners, so the page is read-only except for
		// the work-experience row.
		if (!isOneself) {
			title.setText(res.getString(R.string.my_resume));

			iv_sex_more.setVisibility(View.GONE);
			iv_name_more.setVisibility(View.GONE);
			iv_email_more.setVisibility(View.GONE);
			iv_phone_more.setVisibility(View.GONE);

			iv_category_more.setVisibility(View.GONE);
			iv_city_more.setVisibility(View.GONE);
			iv_salary_more.setVisibility(View.GONE);
			iv_university_more.setVisibility(View.GONE);
			iv_graduation_year_more.setVisibility(View.GONE);
			iv_education_more.setVisibility(View.GONE);
			iv_major_more.setVisibility(View.GONE);
			iv_work_location_more.setVisibility(View.GONE);

			// INVISIBLE keeps the button's layout space while hiding it, and an invisible view
			// receives no taps.
			ll_edit.setVisibility(View.INVISIBLE);
			iv_resume_more.setVisibility(View.GONE);
		}

	}

	@Override
	protected void initData() {
		// Loading starts here and completes asynchronously through the INIT_DATA message.
		getResumeInfo(USER_ID);
	}

	/**
	 * The handler is created as a field while the activity is constructed on the main thread, so
	 * the no-argument Handler binds to the main looper and every handleMessage runs on the UI
	 * thread. The worker runnables only post message codes and leave their results in resumeInfo
	 * and resumeUpdateInfo.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GONE_PROGRESS:
				progressTop.setVisibility(View.GONE);
				break;
			case VISIBLE_PROGRESS:
				progressTop.setVisibility(View.VISIBLE);
				break;
			case INIT_DATA:
				// A successful reply ("0") with a non-empty resume id fills the form. A success
				// without an id, or any other result code, just sets the experience count to 0,
				// and the other fields keep their defaults.
				if (resumeInfo != null) {
					if ("0".equals(resumeInfo.getResultCode())) {
						if (!ImageUrlBuilder.isEmpty(resumeInfo.getData().getResumeId())) {
							setViewData(resumeInfo.getData());
						} else
							tv_work_exp.setText("0");
					} else {
						tv_work_exp.setText("0");
					}
				}
				// Hidden on every path, including a null reply.
				progressTop.setVisibility(View.GONE);
				break;
			case UPDATE_DATA:
				if (resumeUpdateInfo != null) {
					// On success the user's resume flag is updated from the reply. RESUME_ID takes
					// the returned id so that later saves and the experience list use it, and
					// hasEdit is cleared so that closing no longer prompts.
					if ("0".equals(resumeUpdateInfo.getResultCode())) {
						ThisApp.instance.getUserData().setUserResumeFlag("1");
						ResumeUpdateData data = resumeUpdateInfo.getData();
						RESUME_ID = data.getResumeId();
						ThisApp.instance.getUserData().setUserResumeFlag(data.getResumeFlag());
						hasEdit = false;
						// When the save came from the work-experience row with no resume id yet,
						// the list opens now that RESUME_ID holds the returned id. A save from the
						// button only shows "保存成功" (saved).
						if (goToJobExpListActivity)
							goToJobExpListActivity();
						else
							TextToast.show(context, "保存成功");
					} else
						TextToast.show(context, "网络繁忙，请稍后重试。");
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
	 * Runs the fetch off the UI thread. VISIBLE_PROGRESS is posted before the call and INIT_DATA
	 * after it, so the handler processes them in that order.
	 */
	public void getResumeInfo(final String userId) {
		TaskExecutor.execute(new Runnable() {
			public void run() {
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				resumeInfo = ServerApi.getInstance().getResumeInfo(userId);
				handler.sendEmptyMessage(INIT_DATA);
			}
		});
	}

	@Override
	protected void setListener() {
		// Passing null still marks the overlay clickable, so it swallows taps meant for the rows
		// underneath while a request runs.
		progressTop.setOnClickListener(null);
		ll_left.setOnClickListener(this);
		ll_edit.setOnClickListener(this);
		// Field rows are wired only for the owner. For other users, setViewData wires ll_work_exp
		// later, and only when there is experience to show.
		if (isOneself) {
			ll_name.setOnClickListener(this);
			ll_email.setOnClickListener(this);
			ll_phone.setOnClickListener(this);
			ll_sex.setOnClickListener(this);
			ll_city.setOnClickListener(this);
			ll_category.setOnClickListener(this);
			ll_salary.setOnClickListener(this);
			ll_university.setOnClickListener(this);
			ll_graduation_year.setOnClickListener(this);
			ll_education.setOnClickListener(this);
			ll_major.setOnClickListener(this);
			ll_work_location.setOnClickListener(this);
			ll_work_exp.setOnClickListener(this);
		}

	}

	/**
	 * Creates the dialog once and reuses it, registering this activity as its listener so that
	 * submits reach didClickSubmitButton.
	 */
	private MyEditDialog getDialog() {
		if (dialog == null) {
			dialog = new MyEditDialog(context);
			dialog.setListener(this);
		}
		return dialog;
	}

	/**
	 * Copies the loaded values into the views and into the id fields that updResumeInfo sends.
	 * Each optional field is applied only when its id is non-empty; otherwise the view and the id
	 * keep their defaults.
	 */
	private void setViewData(ResumeInfo.Resume resumeData) {
		RESUME_ID = resumeData.getResumeId();
		tv_name.setText(resumeData.getUserName());
		tv_email.setText(resumeData.getEmail());
		tv_phone.setText(resumeData.getPhoneNum());
		tv_work_exp.setText(resumeData.getWorkExpNum());
		tv_university.setText(resumeData.getUniversity());
		// The year is shown with a "年" suffix, e.g. "Y" is shown as "Y年". The graduation-year
		// picker and updResumeInfo strip the suffix again.
		if (resumeData.getGraduationYear().length() > 0)
			tv_graduation_year.setText(resumeData.getGraduationYear() + "年");
		tv_major.setText(resumeData.getMajor());
		if (!isOneself) {
			// Someone viewing another user's resume can open the experience list only when the
			// count just written to tv_work_exp is not "0".
			if (!tv_work_exp.getText().toString().equals("0")) {
				iv_resume_more.setVisibility(View.VISIBLE);
				ll_work_exp.setOnClickListener(this);
			}
		}
		// Gender "0" shows 男 (male) and "1" shows 女 (female); any other value leaves sexId at its
		// default.
		if ("0".equals(resumeData.getUserGender())) {
			sexId = resumeData.getUserGender();
			tv_sex.setText("男");
		}
		if ("1".equals(resumeData.getUserGender())) {
			sexId = resumeData.getUserGender();
			tv_sex.setText("女");
		}
		if (!ImageUrlBuilder.isEmpty(resumeData.getLocationId())) {
			tv_city.setText(resumeData.getLocationName());
			locationId = resumeData.getLocationId();
			superLocationId = resumeData.getLocationParentId();
			superLocationName = resumeData.getLocationParentName();
		}
		if (!ImageUrlBuilder.isEmpty(resumeData.getJobCategoryId())) {
			tv_category.setText(resumeData.getJobCategoryName());
			jobCategoryId = resumeData.getJobCategoryId();
		}
		if (!ImageUrlBuilder.isEmpty(resumeData.getEducationId())) {
			tv_education.setText(resumeData.getEducationInfo());
			educationId = resumeData.getEducationId();
		}
		if (!ImageUrlBuilder.isEmpty(resumeData.getWorkLocationId())) {
			tv_work_location.setText(resumeData.getWorkLocationName());
			workLocationId = resumeData.getWorkLocationId();
		}
		if (!ImageUrlBuilder.isEmpty(resumeData.getSalaryId())) {
			salaryId = resumeData.getSalaryId();
			// Salary type "02" shows "面议" (negotiable) instead of a range. Otherwise min and max
			// are joined, e.g. "3" and "5" become "3-5".
			if ("02".equals(resumeData.getSalaryType()))
				tv_salary.setText("面议");
			else
				tv_salary.setText(resumeData.getSalaryMin() + "-" + resumeData.getSalaryMax());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with RESULT_CANCELED are ignored, and each branch also ignores a null data
		// intent.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case UPDATE_NAME:
				if (data != null) {
					tv_name.setText(data.getStringExtra("NAME"));
					hasEdit = true;
				}
				break;
			case UPDATE_EMAIL:
				if (data != null) {
					tv_email.setText(data.getStringExtra("EMAIL"));
					hasEdit = true;
				}
				break;
			case UPDATE_PHONE:
				if (data != null) {
					tv_phone.setText(data.getStringExtra("PHONE"));
					hasEdit = true;
				}
				break;
			// The experience count comes back from the list screen and defaults to 0 when the
			// extra is missing. It does not set hasEdit, so returning from the list never triggers
			// the discard prompt by itself.
			case START_JOBEXPLIST_REQUESTCODE:
				if (data != null) {
					int numOfExp = data.getIntExtra("numofexp", 0);
					tv_work_exp.setText(String.valueOf(numOfExp));
				}
				break;
			// Request code used when the category row opens JobSelectCategoryActivity. The
			// returned ID is stored as jobCategoryId, and JOB is shown in the row.
			case 10001:
				if (data != null) {
					jobCategoryId = data.getStringExtra("ID");
					tv_category.setText(data.getStringExtra("JOB"));
					hasEdit = true;
				}
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			closeActivity();
			break;
		case R.id.ll_sex:
			showGenderDialog();
			break;
		case R.id.ll_city:
			showLoctionDialog();
			break;
		case R.id.ll_category:
			Intent intent = new Intent(context, JobSelectCategoryActivity.class);
			intent.putExtra("TITLE", "");
			startActivityForResult(intent, 10001);
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;
		case R.id.ll_salary:
			showSalaryDialog();
			break;
		case R.id.ll_name:// 姓名栏
			// Each text row first sets currentUpdateFlag, then gives the shared dialog a fresh
			// EditText, the current text, a title and hint, and a maximum length: 50 for name, 30
			// for email, 15 for phone, 500 for university and major.
			currentUpdateFlag = UPDATE_NAME;
			getDialog().setView(new EditText(context));
			getDialog().show();
			getDialog().setText(tv_name.getText().toString());
			getDialog().setTitleAndHint("修改姓名", "请输入姓名");
			getDialog().setMaxTextSize(50);
			break;
		case R.id.ll_email:// 邮箱栏
			currentUpdateFlag = UPDATE_EMAIL;
			getDialog().setView(new EditText(context));
			getDialog().show();
			getDialog().setText(tv_email.getText().toString());
			getDialog().setTitleAndHint("修改邮箱", "请输入邮箱");
			getDialog().setMaxTextSize(30);
			break;
		case R.id.ll_phone:// 电话栏
			currentUpdateFlag = UPDATE_PHONE;
			getDialog().setView(new EditText(context));
			getDialog().show();
			getDialog().setText(tv_phone.getText().toString());
			getDialog().setTitleAndHint("修改手机号", "请输入手机号");
			getDialog().setMaxTextSize(15);
			break;
		case R.id.ll_university: // 毕业院校栏
			currentUpdateFlag = UPDATE_UNIVERSITY;
			getDialog().setView(new EditText(context));
			getDialog().show();
			getDialog().setText(tv_university.getText().toString());
			getDialog().setTitleAndHint("修改毕业院校", "请输入毕业院校");
			getDialog().setMaxTextSize(500);
			break;
		case R.id.ll_graduation_year: // 毕业年份栏
			showGraduationYearDialog();
			break;
		case R.id.ll_education:
			showEducationSelectDialog();
			break;
		case R.id.ll_major: // 专业栏
			currentUpdateFlag = UPDATE_MAJOR;
			getDialog().setView(new EditText(context));
			getDialog().show();
			getDialog().setText(tv_major.getText().toString());
			getDialog().setTitleAndHint("修改专业", "请输入专业");
			getDialog().setMaxTextSize(500);
			break;

		case R.id.ll_work_location:// 工作地点栏
			showWorkLocationDialog();
			break;
		// An owner without a resume id ("xx" or empty) must save first, so the flag is set and
		// updResumeInfo runs; the UPDATE_DATA handler then opens the list with the new id. An
		// owner who already has an id, and any other viewer, goes straight to the list.
		case R.id.ll_work_exp:
			if (isOneself) {
				if (ImageUrlBuilder.isEmpty(RESUME_ID) || "xx".equals(RESUME_ID)) {
					goToJobExpListActivity = true;
					updResumeInfo();
				} else{
					goToJobExpListActivity();
				}
			} else
				goToJobExpListActivity();
			break;

		case R.id.ll_edit: // 保存
			// Clearing the flag makes a successful save show only a toast.
			goToJobExpListActivity = false;
			updResumeInfo();
			break;

		}
	}

	/**
	 * Choices come from EducationDao, and the current text preselects an entry; picking one stores
	 * its id and shows its name. Only the two-argument onSelected does any work for this one-level
	 * picker.
	 */
	private void showEducationSelectDialog() {
		EducationDao dao = new EducationDao(context);
		new PopupPickerDialog(context).build().setTitle("选择学历").setConfirmText("确定").setCancelText("取消")
				.setItems(dao.queryAll(), tv_education.getText().toString())
				.setListener(new DateSelectListener() {
					@Override
					public void onSelected(String id, String name, String subId, String subName) {
					}

					@Override
					public void onSelected(String id, String name) {
						hasEdit = true;
						educationId = id;
						tv_education.setText(name);
					}
				}).show();
	}

	/**
	 * 期望工作地显示城市列表
	 */

	private void showWorkLocationDialog() {
		// Two-level city picker: the first-level id and name and the second-level id arrive
		// together. The first-level pair is kept only to preselect this picker next time, while
		// workLocationId is the value that gets saved.
		new CityPickerDialog(context).setShowAll(false).create().setTitle("期望工作地")
				.setListener(new DateSelectListener() {
					@Override
					public void onSelected(String id, String name, String subId, String subName) {
						hasEdit = true;
						superWorkLocationId = id;
						superWorkLocationName = name;
						workLocationId = subId;
						tv_work_location.setText(subName);
					}

					@Override
					public void onSelected(String id, String name) {
					}
				}).setSelected(superWorkLocationName, tv_work_location.getText().toString(), superWorkLocationId)
				.show();
	}

	/**
	 * 显示毕业年份
	 */

	private void showGraduationYearDialog() {
		// Years run from 1980 to five years past the current one, so for a current year Y the list
		// holds Y - 1974 entries. Each entry's KEY and VALUE are both the year string.
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 1980; i <= thisYear + 5; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("KEY", String.valueOf(i));
			map.put("VALUE", String.valueOf(i));
			list.add(map);
		}
		// Passes the bare year, without "年", as the current selection. Picking a year only changes
		// the text, and updResumeInfo reads the year back from it.
		new PopupPickerDialog(context).build().setTitle("毕业年份").setConfirmText("确定").setCancelText("取消")
				.setItems(list, tv_graduation_year.getText().toString().replace("年", ""))
				.setListener(new DateSelectListener() {
					@Override
					public void onSelected(String id, String name, String subId, String subName) {
					}

					@Override
					public void onSelected(String id, String name) {
						hasEdit = true;
						tv_graduation_year.setText(name + "年");
					}
				}).show();
	}

	/**
	 * 跳转到工作经验列表
	 */

	private void goToJobExpListActivity() {
		// Both ids go to the list screen. Its result returns under START_JOBEXPLIST_REQUESTCODE
		// with the updated experience count.
		Intent intent = new Intent(context, JobExpListActivity.class);
		intent.putExtra("RESUME_ID", RESUME_ID);
		intent.putExtra("USER_ID", USER_ID);
		startActivityForResult(intent, START_JOBEXPLIST_REQUESTCODE);
		overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
	}

	private String formateData(String data) {
		// Maps an empty string to "xx" and returns anything else unchanged, e.g. "" gives "xx" and
		// "abc" gives "abc". updResumeInfo applies it to every text field it sends.
		return data.length() == 0 ? "xx" : data;
	}

	/**
	 * 保存到服务器
	 */

	public void updResumeInfo() {
		// Reads the current view texts and id fields on the worker thread, sends them with the
		// logged-in user's id, and posts UPDATE_DATA. The handler then picks between the toast and
		// navigation using goToJobExpListActivity.
		TaskExecutor.execute(new Runnable() {
			public void run() {
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				String name = formateData(tv_name.getText().toString());
				String email = formateData(tv_email.getText().toString());
				String phone = formateData(tv_phone.getText().toString());
				String universitySchool = formateData(tv_university.getText().toString());
				String major = formateData(tv_major.getText().toString());
				// Strips "年" so the server receives the bare year.
				String graduationYear = formateData(tv_graduation_year.getText().toString().replace("年", ""));
				// The logged-in id is sent rather than USER_ID. Saving can only be reached by the
				// owner, for whom the two ids are equal.
				String userId = UserHelper.getUserId();
				resumeUpdateInfo = ServerApi.getInstance().updateResumeInfo(RESUME_ID, userId, name, sexId,
						universitySchool, graduationYear, educationId, major, workLocationId, email, phone, locationId,
						jobCategoryId, salaryId);
				handler.sendEmptyMessage(UPDATE_DATA);
			}
		});
	}

	@Override
	protected void didLoginSuccess() {
	}

	@Override
	public void didClickSubmitButton(String value) {
		// Applies the dialog's value to the field chosen by currentUpdateFlag. Email and phone are
		// validated only when non-empty, so an empty value clears the field. An invalid value
		// shows a toast and returns before dismiss, so the dialog stays open for correction.
		switch (currentUpdateFlag) {
		case UPDATE_NAME:
			tv_name.setText(value);
			hasEdit = true;
			getDialog().dismiss();
			break;
		case UPDATE_EMAIL:
			if (value.length() > 0 && !FormatValidator.isValidEmail(value)) {
				TextToast.show(context, "您输入的XXX信息不正确，请确认。".replace("XXX", "邮箱"));
				return;
			}
			tv_email.setText(value);
			hasEdit = true;
			getDialog().dismiss();
			break;
		case UPDATE_PHONE:
			if (value.length() > 0 && !FormatValidator.isValidPhone(value)) {
				TextToast.show(context, "您输入的XXX信息不正确，请确认。".replace("XXX", "手机号"));
				return;
			}
			tv_phone.setText(value);
			hasEdit = true;
			getDialog().dismiss();
			break;
		case UPDATE_UNIVERSITY:
			tv_university.setText(value);
			hasEdit = true;
			getDialog().dismiss();
			break;
		case UPDATE_MAJOR:
			tv_major.setText(value);
			hasEdit = true;
			getDialog().dismiss();
			break;

		}

	}

	/**
	 * 显示编辑用户性别的Dialog
	 */

	public void showGenderDialog() {
		// The first, gray item is a title with a null listener. The two blue items set the text
		// and sexId "0" for 男 or "1" for 女, the same codes setViewData reads.
		new ActionSheetDialog(this).init().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("修改性别", ActionSheetDialog.SheetItemColor.Gray, 14, null)
				.addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue, 15,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								tv_sex.setText("男");
								sexId = "0";
								hasEdit = true;
							}
						})
				.addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue, 15,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								tv_sex.setText("女");
								sexId = "1";
								hasEdit = true;
							}
						}).show();
	}

	/**
	 * 显示定位城市列表
	 */
	public void showLoctionDialog() {

		// Same two-level picker as the work location, but for the current city. locationId is the
		// value saved, and the superLocation fields only drive preselection.
		new CityPickerDialog(context).setShowAll(false).create().setTitle("所在地")
				.setListener(new DateSelectListener() {
					@Override
					public void onSelected(String id, String name, String subId, String subName) {
						hasEdit = true;
						superLocationId = id;
						superLocationName = name;
						locationId = subId;
						tv_city.setText(subName);
					}

					@Override
					public void onSelected(String id, String name) {
					}
				}).setSelected(superLocationName, tv_city.getText().toString(), superLocationId).show();
	}

	public void showSalaryDialog() {
		List<Map<String, String>> list = new SalaryDao(context).getSalaries();
		// When the salary list is non-empty, a first item "全部" (all) with key "xx" is inserted, so
		// choosing it stores salaryId "xx". An empty list gets no extra item.
		if (list.size() > 0) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("KEY", "xx");
			map.put("VALUE", "全部");
			list.add(0, map);
		}
		new PopupPickerDialog(context).build().setTitle("薪资").setListener(new DateSelectListener() {
			@Override
			public void onSelected(String id, String name, String subId, String subName) {
			}

			@Override
			public void onSelected(String id, String name) {
				salaryId = id;
				tv_salary.setText(name);
				hasEdit = true;
			}
		}).setItems(list, tv_salary.getText().toString()).show();
	}

	private void closeActivity() {
		// With unsaved edits, asks whether to give up the changes. "继续编辑" (keep editing) only
		// closes the prompt, and "放弃" (give up) finishes the activity. Without edits the activity
		// finishes directly, and both exits use the same reverse slide animation.
		if (hasEdit) {
			new CustomAlertDialog(context).build().setTitle("").setMessage("是否放弃对资料的修改？")
					.setPositiveButton("继续编辑", null).setNegativeButton("放弃", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
							overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
						}
					}).show();
		} else {
			finish();
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
		}
	}

	@Override
	public void onBackPressed() {
		// Back presses go through the same unsaved-changes check as the back button in the title
		// bar.
		closeActivity();
	}

}
