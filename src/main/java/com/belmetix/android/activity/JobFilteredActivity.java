/*
 * Loads the logged-in user's saved job filter, shows it, lets the user change five criteria, and
 * saves them back to the server. Five id fields hold the current choices and share one initial
 * value. They are set from the server response in setViewData, from the picker dialogs, or from
 * the category screen in onActivityResult. The save button sends whatever the fields hold. Server
 * calls run on TaskExecutor worker threads and report to the main-thread handler through message
 * codes. After a successful save, the screen closes and broadcasts a refresh action.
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
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.BaseInfo;
import com.belmetix.android.bean.JobFiltereData;
import com.belmetix.android.bean.JobFiltereInfo;
import com.belmetix.android.bean.LocationData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CityPickerDialog;
import unnamed.DateSelectListener;
import unnamed.ImageUrlBuilder;
import unnamed.JobTypeDao;
import unnamed.LocationDao;
import unnamed.PopupPickerDialog;
import unnamed.SalaryDao;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.TextToast;
import unnamed.WorkYearLoader;

/**
 * 设置/编辑过滤职位
 * 
 */
public class JobFilteredActivity extends BaseActivity implements
		OnClickListener {

	/*
	 * 顶部返回键
	 */
	private LinearLayout ll_left;
	private ImageView iv_left;
	/*
	 * 顶部标题
	 */
	private TextView title;
	/*
	 * 保存按钮
	 */
	private LinearLayout ll_edit;
	private TextView tv_right;
	/*
	 * 职位性质
	 */
	private LinearLayout ll_type;
	private TextView tv_type;
	/*
	 * 所在地
	 */
	private LinearLayout ll_city;
	private TextView tv_city;
	/*
	 * 职位类别
	 */
	private LinearLayout ll_category;
	private TextView tv_category;
	/*
	 * 薪资待遇
	 */
	private LinearLayout ll_salary;
	private TextView tv_salary;
	/*
	 * 工作经验
	 */
	private LinearLayout ll_workyears;
	private TextView tv_workyears;
	
	/*
	 * 多资源
	 */
	private Resources resources;
	
	private JobFiltereInfo jobFiltereInfo;
	
	private LinearLayout progressTop;// 弹出层进度loading

	/**
	 * Message codes handled by the handler: show or hide the loading overlay, apply the loaded
	 * filter, or handle the save result.
	 */
	private static final int VISIBLE_PROGRESS = 0;
	private static final int GONE_PROGRESS = 1;
	private static final int INIT_DATA = 2;
	private static final int UPDATE_DATA = 3;
	
	/**
	 * Each id keeps this initial value until server data, a picker or the category screen replaces
	 * it, and updMyAttention sends it unchanged if the user never touches that criterion.
	 */
	private String jobTypeId = "xx";
	private String jobCategoryId = "xx";
	private String locationId = "xx";
	/**
	 * The province id and name are kept only so the city picker can preselect the current
	 * province; they are not sent when saving.
	 */
	private String superLocationId = "xx";
	private String superLocationName = "xx";
	private String salaryId = "xx";
	private String workYearId = "xx";
	/**
	 * Holds the save response, written on a worker thread and read by the UPDATE_DATA case.
	 */
	private BaseInfo baseInfo;

	private String userId;

	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case VISIBLE_PROGRESS:
				progressTop.setVisibility(View.VISIBLE);
				break;
			case GONE_PROGRESS:
				progressTop.setVisibility(View.GONE);
				break;
			case  INIT_DATA:
				// Views are filled only for a non-null response with result code "0"; otherwise
				// the labels and default ids stay as they were. The overlay is hidden in every
				// case.
				if(jobFiltereInfo != null){
					if("0".equals(jobFiltereInfo.getResultCode())){
						setViewData(jobFiltereInfo.getData());
					}
				}
				progressTop.setVisibility(View.GONE);
				break;
			case UPDATE_DATA:
				// On success, the screen closes and broadcasts
				// internet_refresh_data_job_foucs_list so listeners can reload. Any other code
				// shows a toast and keeps the screen open, and a null response only hides the
				// overlay.
				if(baseInfo != null){
					if("0".equals(baseInfo.getResultCode())){
						finish();
						overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
						Intent intent = new Intent();
						intent.setAction("internet_refresh_data_job_foucs_list");
						sendBroadcast(intent);
					}else{
						TextToast.show(context, "网络繁忙，请稍后重试。");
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

	@Override
	protected void onCreate(Bundle arg0) {
		// The layout is set before the superclass's onCreate, so the findViewById calls in
		// initControl find their views if that call runs them.
		setContentView(R.layout.activity_job_filtered);
		super.onCreate(arg0);
	}

	@Override
	protected void initControl() {
		progressTop = (LinearLayout) findViewById(R.id.top_progress);
		/*
		 * 顶部返回键
		 */
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		/*
		 * 顶部标题
		 */
		title = (TextView) findViewById(R.id.title);
		/*
		 * 保存按钮
		 */
		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
		tv_right = (TextView) findViewById(R.id.tv_right);
		/*
		 * 职位性质
		 */
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		/*
		 * 所在地
		 */
		ll_city = (LinearLayout) findViewById(R.id.ll_city);
		/*
		 * 职位类别
		 */
		ll_category = (LinearLayout) findViewById(R.id.ll_category);
		/*
		 * 薪资待遇
		 */
		ll_salary = (LinearLayout) findViewById(R.id.ll_salary);
		/*
		 * 工作经验
		 */
		ll_workyears = (LinearLayout) findViewById(R.id.ll_workyears);
		
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_salary = (TextView) findViewById(R.id.tv_salary);
		tv_workyears = (TextView) findViewById(R.id.tv_workyears);
	}

	@Override
	protected void initView() {
		resources = getResources();
		title.setText(resources.getString(R.string.focus_set_title));
		iv_left.setImageResource(R.drawable.back);
		tv_right.setText(resources.getString(R.string.sure));
		
	}

	@Override
	protected void didLoginSuccess() {
		
	}

	@Override
	protected void initData() {
		// Without user data, userId stays null and the request is still sent with null.
		if(ThisApp.instance.getUserData() != null){
			userId = ThisApp.instance.getUserData().getUserId();
		}
		
		getMyAttention(userId);
	}

	@Override
	protected void setListener() {
		// Setting even a null listener makes the overlay clickable, so while visible it absorbs
		// taps meant for the rows beneath.
		progressTop.setOnClickListener(null);
		ll_left.setOnClickListener(this);
		ll_edit.setOnClickListener(this);
		ll_type.setOnClickListener(this);
		ll_city.setOnClickListener(this);
		ll_category.setOnClickListener(this);
		ll_salary.setOnClickListener(this);
		ll_workyears.setOnClickListener(this);
	}

	/**
	 * 给控件赋值
	 * 
	 * @param data
	 */
	private void setViewData(JobFiltereData data) {
		// Each criterion is applied only when ImageUrlBuilder.isEmpty reports its id as non-empty;
		// otherwise the field keeps its initial value.
		if (!ImageUrlBuilder.isEmpty(data.getJobTypeId())) {
			tv_type.setText(data.getJobTypeInfo());
			jobTypeId = data.getJobTypeId();
		}
		if (!ImageUrlBuilder.isEmpty(data.getLocationId())) {
			tv_city.setText(data.getLocationName());
			locationId = data.getLocationId();
			// The saved city is looked up locally to find its parent location, whose id and name
			// later preselect the province in the city picker.
			LocationDao dao = new LocationDao(context);
			LocationData location = dao
					.getLocationById(locationId);
			if (location != null) {
				if (!ImageUrlBuilder.isEmpty(location
						.getSuperLocationId())) {
					LocationData superLocation = dao
							.getLocationById(location
									.getSuperLocationId());
					superLocationId = superLocation.getLocationId();
					superLocationName = superLocation.getLocationName();
				} 
			}
		}
		if (!ImageUrlBuilder.isEmpty(data.getJobCategoryId())) {
			tv_category.setText(data.getJobCategoryInfo());
			jobCategoryId = data.getJobCategoryId();
		}
		if(!ImageUrlBuilder.isEmpty(data.getSalaryId())){
			salaryId = data.getSalaryId();
			// Salary type "02" shows the negotiable label instead of a range; any other type shows
			// the min and max as formatted by ImageUrlBuilder.formatSalary, joined by a dash.
			if(data.getSalaryType().equals("02")){//面议
				tv_salary.setText("面议");
			}else{
				tv_salary.setText(ImageUrlBuilder.formatSalary(data.getSalaryMin())+"-"+ImageUrlBuilder.formatSalary(data.getSalaryMax()));
			}
		}
		if (!ImageUrlBuilder.isEmpty(data.getWorkYearId())) {
			tv_workyears.setText(data.getWorkYearInfo());
			workYearId = data.getWorkYearId();
		}
	}

	/**
	 * 处理startActivityForResult返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result except cancel is handled, and only request 10001, the category picker, is
		// read; the ID and JOB extras replace the category id and its label.
		if(resultCode != Activity.RESULT_CANCELED){
			switch (requestCode) {
			case 10001:
				if(data != null){
					jobCategoryId = data.getStringExtra("ID");
					tv_category.setText(data.getStringExtra("JOB"));
				}
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:// 头部返回键
			finish();
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
			break;
		case R.id.ll_type:// 求职类型
			showJobTypeDialog();
			break;
		case R.id.ll_city:// 所在地
			showLoctionDialog();
			break;
		case R.id.ll_category:// 职位类别
			// Request code 10001 links this launch to its branch in onActivityResult.
			Intent intent = new Intent(context,JobSelectCategoryActivity.class);
			intent.putExtra("TITLE", "职位类别选择");
			startActivityForResult(intent,10001);
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;
		case R.id.ll_salary:// 月薪
			showSalaryDialog();
			break;
		case R.id.ll_workyears:// 工作经验
			showWorkyearsDialog();
			break;
		case R.id.ll_edit:
			// Sends the current values of all six fields, including any still at their initial
			// value.
			updMyAttention(userId,jobTypeId,locationId,jobCategoryId,salaryId,workYearId);
			break;
		}
	}
	
	/**
	 * 获取过滤职位
	 * @param userId 用户ID
	 */
	public void getMyAttention(final String userId){
		TaskExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				// These messages go from the worker thread to a handler created on the main
				// thread, so the overlay changes happen there.
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				jobFiltereInfo = ServerApi.createInstance().getMyAttention(userId);
				handler.sendEmptyMessage(INIT_DATA);
			}
		});
	}
	
	/**
	 * 更新过滤职位
	 * @param userId 用户ID
	 * @param jobTypeId 职位类型ID
	 * @param locationId 所在地ID
	 * @param jobCategoryId 职位类别ID
	 * @param salaryId 薪资待遇ID
	 * @param workYearId 工作经验ID
	 */
	public void updMyAttention(final String userId,final String jobTypeId,final String locationId,final String jobCategoryId
			,final String salaryId,final String workYearId){
		TaskExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				baseInfo = ServerApi.createInstance().updateMyAttention(userId, jobTypeId, locationId, jobCategoryId, salaryId, workYearId);
				handler.sendEmptyMessage(UPDATE_DATA);
			}
		});
	}
	
	/**
	 * 职位性质
	 */
	public void showJobTypeDialog() {
		JobTypeDao jobTypeDao = new JobTypeDao(context);
		// Rows are maps with "KEY" and "VALUE" entries, the same shape as the prepended entry.
		List<Map<String, String>> jobTypes = jobTypeDao.getJobTypes();
		// "全部" is prepended only when the table returned rows. The current text is passed to
		// setItems so the matching entry is preselected.
		if(jobTypes.size()>0){
			Map<String, String> model = new HashMap<String, String>();
			// This key is the same literal the id fields start with, so picking "全部" restores a
			// criterion's initial value.
			model.put("KEY", "xx");
			model.put("VALUE", "全部");
			jobTypes.add(0,model);
		}
		PopupPickerDialog dialog = new PopupPickerDialog(context);
		dialog.build().setTitle("职位性质").setListener(new DateSelectListener() {

			@Override
			public void onSelected(String key, String value) {
				// Only the two-argument callback is used by this single-list picker; the
				// four-argument one is left empty.
				jobTypeId = key;
				tv_type.setText(value);
			}

			@Override
			public void onSelected(String provinceKey, String cityKey, String districtKey,
					String value) {
				
			}
		}).setItems(jobTypes, tv_type.getText().toString()).show();
	}

	/**
	 * 工作地点
	 * 
	 */
	public void showLoctionDialog() {
		CityPickerDialog dialog = new CityPickerDialog(context);
		dialog.create().setTitle("所在地").setListener(new DateSelectListener() {

			@Override
			public void onSelected(String provinceKey, String provinceValue, String cityKey,
					String cityValue) {
				// The city picker reports the province and city together, and all four values are
				// kept so the next opening preselects both levels.
				superLocationId = provinceKey;
				superLocationName = provinceValue;
				locationId = cityKey;
				tv_city.setText(cityValue);
			}

			@Override
			public void onSelected(String key, String value) {
				
			}
		}).setSelected(superLocationName, tv_city.getText().toString(),
				superLocationId).show();
	}
	
	/**
	 * 月薪
	 */
	public void showSalaryDialog() {
		SalaryDao salaryDao = new SalaryDao(context);
		List<Map<String, String>> salarys = salaryDao.getSalaries();
		// As with job types, "全部" is added only when the salary table returned rows, and its key
		// restores the initial salaryId.
		if(salarys.size()>0){
			Map<String, String> model = new HashMap<String, String>();
			model.put("KEY", "xx");
			model.put("VALUE", "全部");
			salarys.add(0,model);
		}
		PopupPickerDialog dialog = new PopupPickerDialog(context);
		dialog.build().setTitle("薪资").setListener(new DateSelectListener() {

			@Override
			public void onSelected(String key, String value) {
				salaryId = key;
				tv_salary.setText(value);
			}

			@Override
			public void onSelected(String provinceKey, String cityKey, String districtKey,
					String value) {
				
			}
		}).setItems(salarys,tv_salary.getText().toString()).show();
	}

	/**
	 * 工作经验
	 */
	public void showWorkyearsDialog() {
		WorkYearLoader workyearDao=new WorkYearLoader(context);
		List<Map<String, String>> workyears =workyearDao.getWorkYears();
		// The work-year list gets the same optional "全部" entry, whose key restores the initial
		// workYearId.
		if(workyears.size()>0){
			Map<String, String> model = new HashMap<String, String>();
			model.put("KEY", "xx");
			model.put("VALUE", "全部");
			workyears.add(0,model);
		}
		PopupPickerDialog dialog = new PopupPickerDialog(context);
		dialog.build().setTitle("工作经验").setListener(new DateSelectListener() {

			@Override
			public void onSelected(String key, String value) {
				workYearId = key;
				tv_workyears.setText(value);
			}

			@Override
			public void onSelected(String provinceKey, String cityKey, String districtKey,
					String value) {
				
			}
		}).setItems(workyears, tv_workyears.getText().toString()).show();
	}
	/**
	 * 返回键
	 */
	@Override
	public void onBackPressed() {
		// The system back key runs the same slide-out animation as the top back button, but
		// neither path saves changes.
		super.onBackPressed();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
}
