/*
 * Shows one enterprise's job postings in a pull-to-refresh list and coordinates its vertical
 * scrolling with an enclosing VerticalLinearLayoutForHrAndHome. The first time the fragment is
 * both created and visible, lazyLoad reads the enterprise id and starts an automatic refresh. Each
 * refresh or pull-up calls getJobList, which fetches on TaskExecutor, stores the reply in the
 * shared jobInfo field, and posts INIT_DATA. The handler then rebinds the adapter and chooses the
 * pull mode from how many rows came back. Touch listeners and the isAtTop callback tell the outer
 * layout when to scroll up or down, and matching broadcasts go out alongside.
 */
package com.belmetix.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.JobDetailActivity;
import com.belmetix.android.adapter.CompjobListAdapter;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.CompjobListInfo;
import com.belmetix.android.bean.JobDataInfo;
import com.belmetix.android.bean.JobInfo;
import com.belmetix.android.bean.PageInfo;
import com.belmetix.android.fragment.base.BaseLazyFragment;
import com.belmetix.android.widget.MyScrollView2VerticalLinearLayoutDelegate;
import com.belmetix.android.widget.VerticalLL2ScrollViewDelegate;
import com.belmetix.android.widget.VerticalLinearLayoutForHrAndHome;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ServerApi;
import unnamed.TaskExecutor;

public class CompJobListFragment extends BaseLazyFragment implements OnTouchListener, OnItemClickListener,
		VerticalLL2ScrollViewDelegate {

	/**
	 * Tracks the page number sent to the server. Its getCurrentCount value is the full-page size
	 * used to detect the last page.
	 */
	private PageInfo page = new PageInfo();
	private PullToRefreshListView compjoblist_scrollview;
	private static final int INIT_DATA = 1;
	private TextView compjoblist_empty;
	/**
	 * Makes lazyLoad run its load only once in the fragment's life.
	 */
	private boolean once = true;
	
	private JobInfo jobInfo;
	private CompjobListAdapter compjobListAdapter;
	private View NoMoreDataView;
	/**
	 * Written by the outer layout through isAtTop. It tells the touch handlers whether an upward
	 * swipe should be handed to that layout.
	 */
	private boolean isAtTop;
	/**
	 * Holds the ACTION_DOWN y position, which both touch listeners share, so they can measure each
	 * move against it.
	 */
	private float startY;

	/**
	 * Set in onCreateView so lazyLoad does not touch views before they exist.
	 */
	private boolean isPrepared;
	String enterpriseId;// 请求职位列表的企业ID
	private String userId;// 用户ID，未登录时为"xx"
	CompjobListInfo compjobListInfo;
	private MyScrollView2VerticalLinearLayoutDelegate delegate2ll;// 在这个接口中定义两个方法，滚动到顶部和滚动到底部来确定是否需要滚动控制
	public void setDelegate2ll(MyScrollView2VerticalLinearLayoutDelegate delegate2ll) {
		this.delegate2ll = delegate2ll;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.compjoblist_fragment, null);
		isPrepared = true;
		return view;
	}

	@Override
	protected void initControl() {
		compjoblist_scrollview = (PullToRefreshListView) findViewById(R.id.compjoblist_scrollview);
		compjoblist_empty = (TextView) findViewById(R.id.compjoblist_empty);
		// The list shows compjoblist_empty whenever the adapter has no rows.
		compjoblist_scrollview.setEmptyView(compjoblist_empty);
		// 传入VerticalLinearLayoutForHrAndHome类型实例
		VerticalLinearLayoutForHrAndHome home = (VerticalLinearLayoutForHrAndHome) getActivity().findViewById(
				R.id.mylinearlayout);
		setDelegate2ll(home);// 代理委托思想
		// Links both ways: this fragment calls the layout's scroll methods, and the layout reports
		// isAtTop back.
		home.setDelegate(this);
	}

	@Override
	protected void initView() {
	}

	/**
	 * Builds the adapter on the first reply. Later replies replace its data list and redraw the
	 * rows rather than appending to them.
	 */
	public void setAdapter(List<JobDataInfo> jobDataInfo) {
		if (compjobListAdapter == null) {
			compjobListAdapter = new CompjobListAdapter(jobDataInfo, context);
			compjoblist_scrollview.setAdapter(compjobListAdapter);
		} else {
			compjobListAdapter.setDataList(jobDataInfo);
			compjobListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs on the thread that created the fragment, so the worker in getJobList only hands off the
	 * result and never touches views itself.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_DATA:
				// Ends the refresh animation whatever the reply was, so a failed or empty reply
				// does not leave the spinner running.
				compjoblist_scrollview.onRefreshComplete();
				if (jobInfo != null) {
					if ("0".equals(jobInfo.getResultCode())) {
						List<JobDataInfo> d = jobInfo.getData();
						setAdapter(d);
						int count = d.size();
						// A non-empty reply that is shorter than a full page is taken as the last
						// page. For example, if getCurrentCount gave 10 and 7 rows came back, a
						// "no more data" footer is added and pull-up is turned off.
						if (count > 0 && count < page.getCurrentCount()) {
							NoMoreDataView = View.inflate(context, R.layout.no_more_data_view, null);
							ListView lv = compjoblist_scrollview.getRefreshableView();
							lv.addFooterView(NoMoreDataView);
							compjoblist_scrollview.setMode(Mode.PULL_FROM_START);
						} else if (count == 0) {
							compjoblist_scrollview.setMode(Mode.PULL_FROM_START);
						} else {
							// A full page may have more pages after it, so both pull directions
							// stay enabled.
							compjoblist_scrollview.setMode(Mode.BOTH);
						}
					} else {
						setAdapter(new ArrayList<JobDataInfo>());
						compjoblist_scrollview.setMode(Mode.PULL_FROM_START);
					}
				} else {
					setAdapter(new ArrayList<JobDataInfo>());
					compjoblist_scrollview.setMode(Mode.PULL_FROM_START);
				}
				// Only shows when the list is empty, because it is the list's empty view.
				compjoblist_empty.setText("该企业目前还没有发布任何招聘信息哦!");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		compjoblist_scrollview.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down resets to page 1 and drops the no-more footer, so paging can start
				// again.
				if (refreshView.isHeaderShown()) {// 下拉刷新
					delegate2ll.shouleScrollDown();// 对应VerticalLinearLayoutForHrAndHome中shouleScrollDown方法
					Intent intent = new Intent("com.belmetix.should_scroll_up");
					context.sendBroadcast(intent);
					if (NoMoreDataView != null) {
						refreshView.getRefreshableView().removeFooterView(NoMoreDataView);
						NoMoreDataView = null;
					}
					page.setPageNo(1);
					getJobList(false, userId, "xx", "xx", "xx", "xx", page.getPageNo() + "", "xx", "xx", enterpriseId,
							"xx");
				} else if (refreshView.isFooterShown()) {// 上拉刷新
					page.setPageNo(page.getPageNo() + 1);
					// Pull-up sends the addTime of the first listed job together with the next
					// page number. It assumes the adapter already holds at least one row.
					String addTime = ((JobDataInfo) compjobListAdapter.getDataList().get(0)).getAddTime();
					getJobList(false, userId, "xx", "xx", "xx", "xx", page.getPageNo() + "", addTime, "xx", enterpriseId, "xx");
				} else {
					delegate2ll.shouleScrollDown();
					Intent intent = new Intent("com.belmetix.should_scroll_up");
					context.sendBroadcast(intent);
					if (NoMoreDataView != null) {
						refreshView.getRefreshableView().removeFooterView(NoMoreDataView);
						NoMoreDataView = null;
					}
					page.setPageNo(1);
					getJobList(false, userId, "xx", "xx", "xx", "xx", page.getPageNo() + "", "xx", "xx", enterpriseId,
							"xx");
				}
			}
		});

		compjoblist_empty.setOnTouchListener(this);
		compjoblist_scrollview.setOnItemClickListener(this);
		
		compjoblist_scrollview.getRefreshableView().setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					startY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					float endY = event.getY();
					int distanceY = (int) (endY - startY);
					// distanceY < -10表示向上滑动
					if (distanceY < -10) {
						if (!isAtTop) {// 未到顶部
							delegate2ll.shouleScrollUp();
							Intent intent = new Intent("com.belmetix.should_scroll_down");
							context.sendBroadcast(intent);
						}
					}
					break;
				default:
					break;
				}
				// Returning false lets the ListView go on handling the same events for its own
				// scrolling.
				return false;
			}
		});
	}

	@Override
	protected void lazyLoad() {
		// Waits until the view is created and the page is visible, and never loads twice.
		if (!isPrepared || !isVisible || !once) {
			return;
		}
		// Requires the host activity's intent to carry extras. Without an enterpriseId no request
		// is made and only the empty text is shown.
		enterpriseId = getActivity().getIntent().getExtras().getString("enterpriseId");
		if (enterpriseId != null) {
			if (ThisApp.instance.getUserData() != null) {// 已登录
				userId = ThisApp.instance.getUserData().getUserId();
			} else {// 未登录
				userId = "xx";
			}
			refreshHandler.post(refreshaRunnable);
		} else {
			compjoblist_empty.setText("该企业目前还没有发布任何招聘信息哦!");
		}
		once = false;
	}
	
	Handler refreshHandler = new Handler();
	/**
	 * Checks every 100 ms until the list can auto-refresh, then calls setRefreshing(true). That in
	 * turn runs the refresh listener, which loads page 1.
	 */
	Runnable refreshaRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (compjoblist_scrollview.canAutoFresh()) {
				refreshHandler.removeCallbacks(this);
				compjoblist_scrollview.setRefreshing(true);
			} else {
				refreshHandler.postDelayed(this, 100);
			}
		}
	};

	private void getJobList(final Boolean isRefresh, final String userId, final String industry, final String education,
			final String experience, final String salary, final String pageNo, final String addTime,
			final String sortType, final String enterpriseId, final String keyword) {
		TaskExecutor.execute(new Runnable() {
			public void run() {
				// The reply is written to the shared jobInfo field before INIT_DATA is posted, so
				// the handler reads the newest reply.
				jobInfo = ServerApi.getInstance().getJobListPost(userId, industry, education, experience, salary, pageNo,
						addTime, sortType, enterpriseId, keyword);// 获取服务的数据
				handler.sendEmptyMessage(INIT_DATA);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<JobDataInfo> list = compjobListAdapter.getDataList();
		// List positions are shifted by one against the data list, which is why the item is read
		// at position - 1. A click whose position is size + 2 opens nothing.
		if (list.size() + 2 != position) {
			Intent jobJntent = new Intent(context, JobDetailActivity.class);
			JobDataInfo job = list.get(position - 1);
			jobJntent.putExtra("JOB_ID", job.getJobId());
			jobJntent.putExtra("JOB_NAME", job.getJobName());
			jobJntent.putExtra("EN_LOGO", job.getEnterpriseLogo());
			startActivity(jobJntent);
			getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
		}
	}

	@Override
	protected void didLoginSuccess() {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (v.getId()) {
		case R.id.compjoblist_empty:
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				startY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float endY = event.getY();
				int distanceY = (int) (endY - startY);
				// distanceY < -10表示向上滑动
				if (distanceY < -10) {
					if (!isAtTop) {// 未到顶部
						delegate2ll.shouleScrollUp();
						Intent intent = new Intent("com.belmetix.should_scroll_down");
						context.sendBroadcast(intent);
					}
				}
				break;
			default:
				break;
			}
			break;
		}
		return false;
	}

	@Override
	public void isAtTop(boolean isAtTop) {// 实现接口VerticalLL2ScrollViewDelegate方法
		this.isAtTop = isAtTop;
	}

	
}
