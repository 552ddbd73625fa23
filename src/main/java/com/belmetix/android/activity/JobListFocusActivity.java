/*
 * Shows the user's custom job list in a pull-to-refresh list, loads it from the server page by
 * page, and lets each row be followed or unfollowed. Server calls run on TaskExecutor threads.
 * Each stores its reply in jobInfo or focusInfo and then sends INIT_DATA or FOCUS_OPERATION to
 * handler, so the views are only changed there. A refresh starts from refreshaRunnable after
 * launch, from a pull, or from a broadcast; each one goes through the OnRefreshListener, which
 * sets page and calls getJobInfo. A follow tap records position and isAddFocus, and refreshView
 * reads them once the server reply succeeds.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.adapter.PositionAdapter;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.FocusInfo;
import com.belmetix.android.bean.JobDataInfo;
import com.belmetix.android.bean.JobInfo;
import com.belmetix.android.bean.PageInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPrefs;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.TextToast;

/**
 * 职位定制
 */
public class JobListFocusActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_left, ll_edit;
	private ImageView iv_left, iv_guide;
	private TextView title, tv_right, empty;
	private PullToRefreshListView listView;
	private String userId;
	private PositionAdapter adapter;
	private JobInfo jobInfo;
	/**
	 * pageNo is reset to 1 for a fresh load and raised by one for each pull-up; handler compares
	 * the list size with pageNo × currentCount.
	 */
	private PageInfo page = new PageInfo(); // 分页对象
	private static final int INIT_DATA = 2; // 职位列表数据返回
	private static final int FOCUS_OPERATION = 3; // 添加关注按钮操作
	/**
	 * Inflated when a reply holds fewer rows than full pages would, and kept so the next fresh
	 * load can remove it; null means no footer is attached.
	 */
	private View NoMoreDataView; // 没有更多数据提示视图
	private FocusInfo focusInfo;
	private boolean isAddFocus;  // true为加关注、false为取消关注
	private int position;  // 记录当前点击的职位位置

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_DATA:
				// The refresh animation ends for every reply, including a null one.
				listView.onRefreshComplete();
				if (jobInfo != null) {
					if ("0".equals(jobInfo.getResultCode())) {
						setAdapter(jobInfo.getData());
						// The whole list is replaced, so its size is compared with what full pages
						// would hold: with pageNo 2 and currentCount 10, 20 rows keep pull-up
						// enabled, while 15 rows allow pull-down only and add the no-more footer.
						if (jobInfo.getData().size() >= page.getPageNo() * page.getCurrentCount()) {
							listView.setMode(PullToRefreshBase.Mode.BOTH);
						} else {
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							NoMoreDataView = View.inflate(context, R.layout.no_more_data_view, null);
							((ListView) listView.getRefreshableView()).addFooterView(NoMoreDataView);
						}
					} else if ("1".equals(jobInfo.getResultCode())) {
						setAdapter(new ArrayList<JobDataInfo>());
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						empty.setText("亲，很遗憾现在没有符合您期望的职位。职通网将为您持续并推荐追踪相关职位，敬请期待！");
					} else {
						// Any result code other than "0" or "1" clears the list and asks the user
						// to set preferences.
						setAdapter(new ArrayList<JobDataInfo>());
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						empty.setText("亲，为了我们能更好的了解您，快去设置您的喜好吧！");
					}
				} else {
					// A null reply leaves the adapter and the refresh mode unchanged and only sets
					// the empty text.
					empty.setText("亲，很遗憾现在没有符合您期望的职位。职通网将为您持续并推荐追踪相关职位，敬请期待！");
				}
				break;
			case FOCUS_OPERATION :
				// A null reply is dropped without any toast.
				if (focusInfo != null) {
					if ("0".equals(focusInfo.getResultCode())) {
						refreshView();
					} else {
						TextToast.show(context, "网络繁忙，请稍后重试。");
					}
				}
				break;
			default:
				break;
			}
		};
	};

	Handler refreshHandler = new Handler();
	/**
	 * Checks every 100 ms until the list can auto refresh, then starts one refresh, which reaches
	 * onRefresh; removeCallbacks drops any copy still pending.
	 */
	Runnable refreshaRunnable = new Runnable() {
		public void run() {
			if (listView.canAutoFresh()) {
				refreshHandler.removeCallbacks(this);
				listView.setRefreshing(true);
			} else {
				refreshHandler.postDelayed(this, 100);
			}
		}
	};

	private BroadcastReceiver refreshDataReceiver;
	// 注册刷新视图的广播
	private void registerRefreshDatReceiver() {
		// refreshDataReceiver has to exist before this runs; initView builds it just before the
		// call, and it stays registered until onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("internet_refresh_data_job_foucs_list");
		context.registerReceiver(refreshDataReceiver, intentFilter);
	}

	// 注销刷新视图的广播
	private void unRegisterRefreshDatReceiver() {
		context.unregisterReceiver(refreshDataReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and iv_guide is used right after it, so the
		// views must already be bound by that point.
		setContentView(R.layout.activity_job_list_focus);
		super.onCreate(savedInstanceState);
		// The guide stays visible until it is tapped once, which stores "1" under this key.
		String guide = AppPrefs.getString(context, "job_focus_guide", "0");
		if (guide.equals("1")) {
			iv_guide.setVisibility(View.GONE);
		}
	}

	@Override
	protected void didLoginSuccess() {

	}

	@Override
	protected void initControl() {
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		title = (TextView) findViewById(R.id.title);
		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
		tv_right = (TextView) findViewById(R.id.tv_right);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		empty = (TextView) findViewById(R.id.empty);
		iv_guide = (ImageView) findViewById(R.id.iv_guide);
	}

	@Override
	protected void initView() {
		title.setText("职位定制"); // 标题
		iv_left.setImageResource(R.drawable.back);
		tv_right.setText("设置");
		listView.setEmptyView(empty); // 新增空视图
		refreshDataReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any matching broadcast restarts from page 1 through the same refresh path that a
				// pull uses.
				page.setPageNo(1);
				listView.setRefreshing(true);
			}
		};
		registerRefreshDatReceiver();
	}

	@Override
	protected void initData() {
		// Without user data, userId stays null and is passed to the server as it is.
		if (ThisApp.instance.getUserData() != null) {
			userId = ThisApp.instance.getUserData().getUserId();
		}
		refreshHandler.postDelayed(refreshaRunnable, 100);
	}

	// 请求职位数据
	public void getJobInfo(final String userId, final String pageNo, final String addTime) {
		TaskExecutor.execute(new Runnable() {
			public void run() {
				// Runs off the main thread; only handler reads jobInfo and touches the list.
				jobInfo = ServerApi.createInstance().getMyJobList(userId, pageNo, addTime);
				handler.sendEmptyMessage(INIT_DATA);
			}
		});
	}

	@Override
	protected void setListener() {
		iv_guide.setOnClickListener(this);
		ll_left.setOnClickListener(this);
		ll_edit.setOnClickListener(this);

		// 点击listview item 事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// One row comes before the data, so position - 1 is the data index: with 5 jobs,
				// tapping position 3 opens index 2, and position 7 (size + 2) is ignored.
				if (adapter.getDataList().size() + 2 != position) {
					JobDataInfo data = (JobDataInfo) adapter.getDataList().get(position - 1);
					Intent intent = new Intent(context,JobDetailActivity.class);
					intent.putExtra("JOB_ID", data.getJobId());
					startActivity(intent);
					overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
				}
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			// 刷新操作
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (listView.isHeaderShown()) { // 下拉刷新

					if (NoMoreDataView != null) {
						refreshView.getRefreshableView().removeFooterView(NoMoreDataView);
						NoMoreDataView = null;
					}
					// A page-1 load sends "xx" as addTime and removes the no-more footer first, so
					// the footer is not stacked again.
					page.setPageNo(1);
					getJobInfo(userId, page.getPageNo() + "", "xx");
				} else if (listView.isFooterShown()) { // 上拉加载更多
					page.setPageNo(page.getPageNo() + 1);
					// A pull-up sends the add time of the first listed job together with the next
					// page number.
					String addTime = ((JobDataInfo) adapter.getDataList().get(0)).getAddTime();
					getJobInfo(userId, page.getPageNo() + "", addTime);
				} else {
					// A refresh in which neither loading view is reported as shown is handled like
					// a pull-down.
					if (NoMoreDataView != null) {
						refreshView.getRefreshableView().removeFooterView(NoMoreDataView);
						NoMoreDataView = null;
					}
					page.setPageNo(1);
					getJobInfo(userId, page.getPageNo() + "", "xx");
				}
			}
		});

	}

	// 更新关注状态并提示
	public void refreshView() {
		// Flag "1" marks a followed job, which matches the check in the follow callback in
		// setAdapter.
		if (isAddFocus) {
			TextToast.show(context, "已添加关注");
			((JobDataInfo) adapter.getDataList().get(position)).setFlag("1");
		} else {
			TextToast.show(context, "已取消关注");
			((JobDataInfo) adapter.getDataList().get(position)).setFlag("0");
		}
		adapter.notifyDataSetChanged();
	}
	
	// 设置适配器显示数据
	public void setAdapter(List<JobDataInfo> list) {
		// The first call builds the adapter and its follow callback; later calls only swap in the
		// new data list.
		if (adapter == null) {
			adapter = new PositionAdapter(list, context, true);
			adapter.setmJobFocusClick(new PositionAdapter.JobFocusClick() {
				@Override
				public void onClick(final JobDataInfo data, final int position) {
					// The adapter reports its data index; it is kept for refreshView once the
					// server replies.
					JobListFocusActivity.this.position = position;
					// A followed job is sent with last argument "1" and isAddFocus false; any
					// other job is sent with "0" and true.
					if ("1".equals(data.getFlag())) { // 取消关注
						isAddFocus = false;
						addJobFocus(userId, data.getJobId(), "3", "1");
					} else {  // 加关注
						isAddFocus = true;
						addJobFocus(userId, data.getJobId(), "3", "0");
					}
				}
			});
			listView.setAdapter(adapter);
		} else {
			adapter.setDataList(list);
			adapter.notifyDataSetChanged();
		}
	}
	
	// 添加、取消关注
	public void addJobFocus(final String userId,final String jobIds, final String flag, final String isAdd){
		TaskExecutor.execute(new Runnable() {
			public void run() {
				// The reply is kept in focusInfo for handler, which calls refreshView only on
				// result code "0" and shows a busy toast otherwise.
				focusInfo = ServerApi.createInstance().addJobFocus(userId,jobIds,flag,isAdd);
                handler.sendEmptyMessage(FOCUS_OPERATION);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
			break;
		case R.id.iv_guide:
			// Storing "1" keeps the guide hidden when onCreate runs again later.
			AppPrefs.putString(context, "job_focus_guide", "1");
			iv_guide.setVisibility(View.GONE);
			break;
		case R.id.ll_edit:
			// Opens JobFilteredActivity, where the preferences are set, with the same forward
			// animation used for job details.
			startActivity(new Intent(context, JobFilteredActivity.class));
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The back key finishes with the same reverse animation as the left button.
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the registration in initView; it relies on that registration having
		// happened.
		unRegisterRefreshDatReceiver(); // 注销注册广播
	}
}
