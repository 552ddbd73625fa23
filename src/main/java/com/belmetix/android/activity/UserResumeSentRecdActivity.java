/*
 * Shows the current user's resume submission records in a pull-to-refresh list, fetched one page
 * at a time from ServerApi. initData posts a runnable that polls until the list can auto-refresh,
 * then starts a refresh. The refresh listener sets the page number and calls
 * getResumeSubmitRecord, which fetches on a TaskExecutor thread and stores the response in the
 * shared jobInfo field. The main-thread handler then rebinds the adapter and decides whether
 * pulling from the end may load more. Tapping a row opens JobDetailActivity with that row's job
 * id.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.adapter.UserFocusJobAdapter;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.JobDataInfo;
import com.belmetix.android.bean.JobInfo;
import com.belmetix.android.bean.PageInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ServerApi;
import unnamed.TaskExecutor;

/**
 * @包名：com.belmetix.android.activity
 * @描述：投递简历
 */

public class UserResumeSentRecdActivity extends BaseActivity implements OnClickListener {
	private static final int INIT_DATA = 00;
	private LinearLayout ll_left;
	private ImageView iv_left;
	private TextView title;
	private PullToRefreshListView listview;
	private UserFocusJobAdapter adapter;
	/**
	 * Holds the page number sent with each request: reset to 1 on a header or first refresh and
	 * incremented on load-more. Its current count is compared with the size of the returned page.
	 */
	private PageInfo page = new PageInfo();
	/**
	 * Written by the worker thread and read by the handler after INIT_DATA, so it always holds
	 * only the latest finished response.
	 */
	private JobInfo jobInfo;
	/**
	 * Footer added after a short page and kept so a later header refresh can remove it; it is null
	 * whenever no footer is attached.
	 */
	private View NoMoreDataView;
	private String userId;
	private TextView empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_resume_sent_recd);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
			break;

		default:
			break;
		}
	}

	@Override
	protected void initControl() {
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		title = (TextView) findViewById(R.id.title);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		empty = (TextView) findViewById(R.id.empty);
	}

	@Override
	protected void initView() {
		title.setText(R.string.sent_recd_title);
		iv_left.setImageResource(R.drawable.back);
		listview.setEmptyView(empty);
	}

	@Override
	protected void initData() {
		context = UserResumeSentRecdActivity.this;
		refreshHandler.post(refreshaRunnable);
	}

	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_DATA:
				// The refresh indicator is stopped in every case, including null or failed
				// responses.
				listview.onRefreshComplete();
				if (jobInfo != null) {
					if ("0".equals(jobInfo.getResultCode())) {
						setAdapter(jobInfo.getData());
						// 没有更多数据
						int dataCount = jobInfo.getData().size();
						// A page shorter than the expected count means the last page was reached.
						// For example, 7 items against a current count of 10 adds the footer and
						// turns off pulling from the end. An empty page also lands here whenever
						// the count is above zero.
						if (dataCount < page.getCurrentCount()) {
							NoMoreDataView = View.inflate(context, R.layout.no_more_data_view, null);
							listview.getRefreshableView().addFooterView(NoMoreDataView);
							// 禁止加载更多
							listview.setMode(Mode.PULL_FROM_START);
						} else if (dataCount == 0) {
							listview.setMode(Mode.PULL_FROM_START);
						} else {
							listview.setMode(Mode.BOTH);
						}
					} else {
						// A result code other than "0" replaces the list with an empty one, so the
						// empty view is shown.
						setAdapter(new ArrayList<JobDataInfo>());
						listview.setMode(Mode.PULL_FROM_START);
					}
				} else {
					listview.setMode(Mode.PULL_FROM_START);
				}
				// The empty view's message is set only once a response has been handled, so before
				// that it shows its earlier text.
				empty.setText(R.string.no_resume_sent_recd);
				break;
			}
		};
	};

	//自动刷新第一次开始刷新延时
	Handler refreshHandler = new Handler();
	/**
	 * Checks every 100 ms until the list reports that it can auto-refresh. It then puts the list
	 * into the refreshing state, which runs the refresh listener.
	 */
	Runnable refreshaRunnable = new Runnable() {
		public void run() {
			if (listview.canAutoFresh()) {
				// Drops any pending repeat of this runnable before the refresh starts, so the poll
				// stops.
				refreshHandler.removeCallbacks(this);
				listview.setRefreshing(true);
			} else
				refreshHandler.postDelayed(this, 100);
		};
	};

	// 获取投递记录
	public void getResumeSubmitRecord(final boolean isRefresh, final String userId, final String pageNo,
			final String addTime) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread. The result reaches the UI only through the jobInfo
				// field and the INIT_DATA message.
				jobInfo = ServerApi.getInstance().getResumeSubmitRecord(userId, pageNo, addTime);
				handler.sendEmptyMessage(INIT_DATA);
			}
		});
	}

	@Override
	protected void setListener() {
		ll_left.setOnClickListener(this);

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 底下view的数量(添加了头部和底部后)+1(position的值)
				List<JobDataInfo> list = adapter.getDataList();
				// The position includes the header row, so data item i arrives as i+1. With 5
				// items, position 7 is the footer and is ignored.
				if (list.size() + 2 == position) {
					return;
				} else {
					// -1是因为列表头部多了一项，所以position要-1
					JobDataInfo dataInfo = list.get(position - 1);
					Intent intent = new Intent(UserResumeSentRecdActivity.this, JobDetailActivity.class);
					intent.putExtra("JOB_ID",dataInfo.getJobId());
					UserResumeSentRecdActivity.this.startActivity(intent);
					UserResumeSentRecdActivity.this.overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
				}
			}
		});

		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@SuppressLint("SimpleDateFormat")
			public void onRefresh(PullToRefreshBase<ListView> refreshBase) {
				// 刷新
				if (refreshBase.isHeaderShown()) {
					// Removes the no-more-data footer so that a fresh first page can enable
					// loading more again.
					if (NoMoreDataView != null) {
						refreshBase.getRefreshableView().removeFooterView(NoMoreDataView);
						NoMoreDataView = null;
					}
					page.setPageNo(1);
					if (ThisApp.instance.getUserData() != null) {
						userId = ThisApp.instance.getUserData().getUserId();
					} else {
						userId = "xx";
					}

					getResumeSubmitRecord(false, userId, page.getPageNo() + "", "xx");
				}
				// 加载更多
				else if (refreshBase.isFooterShown()) {
					page.setPageNo(page.getPageNo() + 1);
					if (ThisApp.instance.getUserData() != null) {
						userId = ThisApp.instance.getUserData().getUserId();
					} else {
						userId = "xx";
					}
					// Loading from the end is only enabled by Mode.BOTH after a non-empty full
					// page, so the list has a first item here. That item's add time is sent with
					// the next page.
					String addTime = adapter.getDataList().get(0).getAddTime();
					getResumeSubmitRecord(false, userId, page.getPageNo() + "", addTime);
				}
				// 以上两者都不是，就是首次进入的时候
				else {
					if (NoMoreDataView != null) {
						refreshBase.getRefreshableView().removeFooterView(NoMoreDataView);
						NoMoreDataView = null;
					}
					page.setPageNo(1);
					if (ThisApp.instance.getUserData() != null) {
						userId = ThisApp.instance.getUserData().getUserId();
					} else {
						userId = "xx";
					}
					getResumeSubmitRecord(false, userId, page.getPageNo() + "", "xx");
				}
			}
		});
	}

	/**
	 * Creates and binds the adapter on the first call. Later calls replace its whole list and
	 * notify it, so each response replaces what is shown rather than appending to it.
	 */
	public void setAdapter(List<JobDataInfo> dateList) {
		if (adapter == null) {
			adapter = new UserFocusJobAdapter(dateList, context, true, false);
			listview.setAdapter(adapter);
		} else {
			adapter.setDataList(dateList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		// Uses the same slide-out animation as the back button in onClick.
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

	@Override
	protected void didLoginSuccess() {
	}
}
