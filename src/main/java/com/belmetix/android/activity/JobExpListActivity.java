/*
 * Shows a person's work-experience entries as a pull-to-refresh list, built by inflating one row
 * per entry into a LinearLayout. Loads run on a worker thread through ServerApi, store the result
 * in workExpInfo, and post INIT_DATA so the handler rebuilds the rows on the main thread. Page 1
 * is requested on a pull from the top, when a refresh broadcast arrives, and on the automatic
 * refresh started from initData. Only when the logged-in user owns the list can entries be added
 * or tapped for editing. On back, the number of loaded entries is returned to the caller.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.PageInfo;
import com.belmetix.android.bean.WorkExpData;
import com.belmetix.android.bean.WorkExpInfo;
import com.belmetix.android.widget.CollapsibleTextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import unnamed.DateFormatUtils;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.ViewInjector;

/**
 * 工作经历列表页
 * 
 */
@ContentView(R.layout.activity_job_exp_list)
public class JobExpListActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Message code posted after each load; the handler handles only this value.
	 */
	private static final int INIT_DATA = 2;
	@ViewInject(R.id.back)
	private LinearLayout back;
	@ViewInject(R.id.add)
	private LinearLayout add;
	@ViewInject(R.id.empty)
	private TextView empty;

	/**
	 * Both ids come from the launching intent and are passed on to every load, the add screen and
	 * the edit screen.
	 */
	private String resumeId;
	private String userId;

	/**
	 * Written on a worker thread in getWorkExpInfo and read on the main thread by the handler, the
	 * refresh listener and onBackPressed.
	 */
	private WorkExpInfo workExpInfo;
	@ViewInject(R.id.pull_refresh_scrollview)
	private PullToRefreshScrollView mPullRefreshScrollView;
	@ViewInject(R.id.ll_job_exp)
	private LinearLayout ll_job_exp;

	private BroadcastReceiver refreshDataReceiver;
	/**
	 * Holds the current page number: reset to 1 for a reload and incremented for each pull from
	 * the bottom.
	 */
	private PageInfo page = new PageInfo();
	/**
	 * True only when the logged-in user's id equals USER_ID. It gates the add button, row editing
	 * and the empty-state wording.
	 */
	private boolean isOneself = false;

	/**
	 * 注册页面数据刷新接收器
	 */
	private void registerRefreshDatReceiver() {
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter
				.addAction("internet_refresh_data_work_exp");
		// Any broadcast with this action reloads page 1; unRegisterRefreshDatReceiver in onDestroy
		// undoes this registration.
		context.registerReceiver(refreshDataReceiver, localIntentFilter);
	}

	/**
	 * 注销页面数据刷新接收器
	 */
	private void unRegisterRefreshDatReceiver() {
		context.unregisterReceiver(refreshDataReceiver);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_DATA:
				// Ends the refresh spinner first, so it stops whether the load succeeded, failed
				// or returned null.
				mPullRefreshScrollView.onRefreshComplete();
				if (workExpInfo != null) {
					// A result code of "0" counts as success. Any other code clears the rows and
					// shows the empty view.
					if ("0".equals(workExpInfo.getResultCode())) {
						ll_job_exp.setVisibility(View.VISIBLE);
						empty.setVisibility(View.GONE);
						initWorkExpView(workExpInfo.getData());
						// Load-more stays enabled only while the list could hold another page. For
						// example, if pageNo is 2 and getCurrentCount is 10, then 20 entries keep
						// both pull directions, while 15 allow only a pull from the top.
						if (workExpInfo.getData().size() >= page.getPageNo()
								* page.getCurrentCount()) {
							mPullRefreshScrollView.setMode(Mode.BOTH);
						} else {
							mPullRefreshScrollView.setMode(Mode.PULL_FROM_START);
						}
					} else {
						initWorkExpView(new ArrayList<WorkExpData>());
						mPullRefreshScrollView.setMode(Mode.PULL_FROM_START);
						ll_job_exp.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
					}
				} else {
					ll_job_exp.setVisibility(View.GONE);
					empty.setVisibility(View.VISIBLE);
				}
				// The empty text is set on every load, so it also matches ownership when the view
				// is hidden.
				if(isOneself){
					empty.setText("亲，您还没有添加工作经历哦!快快添加吧~~\r\n\r\n提示：工作经历可以添加多份哦！");
				}else{
					empty.setText("亲，他还没有添加工作经历哦!");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		// Injection runs before the superclass's onCreate, so the @ViewInject fields are already
		// bound for any setup that call performs.
		ViewInjector.inject(this);
		super.onCreate(arg0);
	}

	@Override
	protected void initControl() {

	}

	@Override
	protected void initView() {
		refreshDataReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context localContext, Intent paramAnonymousIntent) {
				page.setPageNo(1);
				getWorkExpInfo(userId, resumeId, page.getPageNo() + "", "xx");
			}
		};
		registerRefreshDatReceiver();
		Intent intent = getIntent();
		if (intent != null) {
			resumeId = intent.getStringExtra("RESUME_ID");
			userId = intent.getStringExtra("USER_ID");
		}
		// The owner check needs user data to be present. A null USER_ID never matches, so that
		// list opens as another person's.
		if(ThisApp.instance.getUserData() != null && ThisApp.instance.getUserData().getUserId().equals(userId)){
			isOneself = true;
			
		}
		if(!isOneself){
			add.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	protected void didLoginSuccess() {

	}

	@Override
	protected void initData() {
		// Starts the first load through the pull-to-refresh view instead of calling the server
		// directly, so the refresh indicator shows.
		refreshHandler.postDelayed(refreshaRunnable, 100);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		// Non-owners get no listener on the add button, which initView has also made invisible.
		if(isOneself){
			add.setOnClickListener(this);
		}
		mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Which end is showing decides the request: the header reloads page 1 and the
				// footer requests the next page. Any other trigger, such as the programmatic
				// refresh, also reloads page 1.
				if (mPullRefreshScrollView.isHeaderShown()) {
					page.setPageNo(1);
					getWorkExpInfo(userId, resumeId, page.getPageNo() + "", "xx");
				} else if(mPullRefreshScrollView.isFooterShown()) {
					page.setPageNo(page.getPageNo() + 1);
					String addTime = "xx";
					if (workExpInfo != null
							&& "0".equals(workExpInfo.getResultCode())) {
						// A next-page request sends the add time of the first loaded entry;
						// otherwise the default value is kept.
						addTime = workExpInfo.getData().get(0).getAddTime();
					}
					getWorkExpInfo(userId, resumeId, page.getPageNo() + "", addTime);
				}else{
					page.setPageNo(1);
					getWorkExpInfo(userId, resumeId, page.getPageNo() +"", "xx");
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:// 返回
			onBackPressed();
			break;
		case R.id.add:// 添加工作经历
			Intent intent = new Intent(context, JobExpAddActivity.class);
			intent.putExtra("RESUME_ID", resumeId);
			intent.putExtra("USER_ID", userId);
			startActivity(intent);
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;
		}
	}

	/**
	 * 展示工作经历
	 * 
	 * @param list
	 */
	public void initWorkExpView(List<WorkExpData> list) {
		// Rows are rebuilt from scratch on every call, so the list always mirrors the last
		// response.
		ll_job_exp.removeAllViews();
		for (WorkExpData data : list) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.activity_job_exp_list_item, null);
			// The entry is stored on the row so the click listener reads back its own entry.
			view.setTag(data);
			TextView add_time = (TextView) view.findViewById(R.id.add_time);
			TextView work_exp_company = (TextView) view
					.findViewById(R.id.work_exp_company);
			TextView work_exp_department = (TextView) view
					.findViewById(R.id.work_exp_department);
			TextView work_exp_start_time = (TextView) view
					.findViewById(R.id.work_exp_start_time);
			TextView work_exp_end_time = (TextView) view
					.findViewById(R.id.work_exp_end_time);
			CollapsibleTextView work_exp_description = (CollapsibleTextView) view
					.findViewById(R.id.work_exp_description);
			// Add times of eight or more characters are shown as dashed date parts from the first
			// eight characters, e.g. "20150304" becomes "2015-03-04". Shorter values are shown
			// unchanged.
			if (data.getAddTime().length() >= 8) {
				add_time.setText("添加时间 "
						+ data.getAddTime().substring(0, 4)
						+ "-"
						+ data.getAddTime().substring(4, 6)
						+ "-"
						+ data.getAddTime().substring(6, 8));
			} else {
				add_time.setText("添加时间 " + data.getAddTime());
			}
			work_exp_company.setText(data.getEnterpriceName());
			work_exp_department.setText(data.getPositionInfo());
			work_exp_start_time.setText(DateFormatUtils.formatDate(data.getWorkDateStart()));
			String workDateEnd = data.getWorkDateEnd();
			// The end date "至今" is shown as it is, since it is not a date to format.
			if (workDateEnd.equals("至今")) {
				work_exp_end_time.setText(workDateEnd);
			} else {
				work_exp_end_time.setText(DateFormatUtils.formatDate(workDateEnd));
			}
			work_exp_description.setDesc(data.getWorkExpInfo(),
						BufferType.NORMAL);
			if(isOneself){
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Sends the tapped entry to the edit screen as a Serializable in the
						// "DATA" extra.
						WorkExpData data2 = (WorkExpData)v.getTag();
						Intent intent = new Intent(context, JobExpEditActivity.class);
						intent.putExtra("RESUME_ID", resumeId);
						intent.putExtra("USER_ID", userId);
						Bundle bundle = new Bundle();
						bundle.putSerializable("DATA", data2);
						intent.putExtras(bundle);

						startActivity(intent);
						overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
					}
				});
			}
			ll_job_exp.addView(view);

		}
	}

	/**
	 * Each call submits its own background task; the next INIT_DATA message redraws from whatever
	 * response was stored last.
	 */
	private synchronized void getWorkExpInfo(final String userId,	final String resumeId,final String pageNo ,final String addTime) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				workExpInfo = ServerApi.createInstance().getWorkExpInfoList(
						resumeId, userId ,pageNo ,addTime);
				handler.sendEmptyMessage(INIT_DATA);
			}
		});
	}
	
	Handler refreshHandler = new Handler();
	/**
	 * Polls every 100 ms until the scroll view reports it can auto-refresh, then triggers a
	 * refresh, which the library reports to the listener set in setListener.
	 */
	Runnable refreshaRunnable = new Runnable() {
		public void run() {
			if (mPullRefreshScrollView.canAutoFresh()) {
				refreshHandler.removeCallbacks(this);
				mPullRefreshScrollView.setRefreshing(true);
			}else {
				refreshHandler.postDelayed(this, 100);
			}
		};
	};

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		if (workExpInfo != null
				&& "0".equals(workExpInfo.getResultCode())) {
			// The count covers only the entries currently loaded and is 0 after a failed or
			// missing response.
			intent.putExtra("numofexp", workExpInfo.getData().size());
		}else{
			intent.putExtra("numofexp",0);
		}
		// -1 equals Activity.RESULT_OK, so the caller receives the count as a successful result.
		setResult(-1, intent);
		super.onBackPressed();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		unRegisterRefreshDatReceiver();
	}
}
