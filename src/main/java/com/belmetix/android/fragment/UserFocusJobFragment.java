/*
 * Shows the signed-in user's followed jobs in a pull-to-refresh list. Pages are fetched on a
 * worker thread through ServerApi, and the results are applied on the main thread by handler.
 * lazyLoad runs once, only when the view is ready, the fragment is visible and user data exists;
 * it posts refreshaRunnable, which waits until the list can auto-refresh and then starts a refresh
 * handled by the listener set in setListener. Workers store responses in jobInfo or focusInfo
 * before signalling handler, so each field is read only after its message arrives. Tapping a row
 * opens JobDetailActivity, and a job cancel-focus broadcast or a successful follow-icon request
 * removes a row.
 */
package com.belmetix.android.fragment;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.JobDetailActivity;
import com.belmetix.android.adapter.UserFocusJobAdapter;
import com.belmetix.android.adapter.UserFocusJobAdapter.UserFocusJobAdapterDelegate;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.FocusInfo;
import com.belmetix.android.bean.JobDataInfo;
import com.belmetix.android.bean.JobInfo;
import com.belmetix.android.bean.PageInfo;
import com.belmetix.android.fragment.base.BaseLazyFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ServerApi;
import unnamed.TaskExecutor;

public class UserFocusJobFragment extends BaseLazyFragment implements
    UserFocusJobAdapterDelegate {

	private final static int INIT_DATA = 0;
	private final static int FOCUS_OPERATION = 1;

	private PullToRefreshListView list_focus_job;

	private UserFocusJobAdapter adapter;

	private PageInfo page = new PageInfo();
	private String userId;
	/**
	 * Object type passed to addJobFocus for job follows.
	 */
	private String objectType = "3";

	private TextView empty;

	private JobInfo jobInfo;
	private FocusInfo focusInfo;

	/**
	 * Row index recorded by the follow-icon worker before it sends FOCUS_OPERATION; handler
	 * removes this index on success.
	 */
	private int item;
	private int currentClickItem;
  /**
   * Footer row shown after a short page; it is non-null only while attached, and top pulls remove
   * it before reloading.
   */
  private View NoMoreDataView;

  private boolean isPrepared;//标记是否view已经初始化成功并准备就绪
  private boolean once = true;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_user_focus_job, container,
        false);
		isPrepared=true;
    lazyLoad();
		return view;
	}

  @Override
  protected void lazyLoad(){
    if(!isPrepared||!isVisible||!once){
      return;
    }
    // Without user data this returns before clearing once, so a later lazyLoad call can still run
    // the first load.
    if (ThisApp.instance.getUserData() == null) {
      return;
    }
    userId = ThisApp.instance.getUserData()
        .getUserId();

    page.setPageNo(1);
    // Defers the refresh to refreshaRunnable, which polls until the list accepts an automatic
    // refresh.
    refreshHandler.post(refreshaRunnable);

    once = false;
  }

	@Override
	protected void initControl() {
    context = getActivity();
		registBroadcastReceiver();
		list_focus_job = (PullToRefreshListView) findViewById(R.id.list_focus_job);
		empty = (TextView) findViewById(R.id.empty);
	}

	/**
	 * Drops the row last opened from the list (currentClickItem) when the job cancel-focus
	 * broadcast arrives.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.getDataList().remove(currentClickItem);
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Registered with the activity context in initControl; onDestroy unregisters it, so both must
	 * use the same receiver and context.
	 */
	private void registBroadcastReceiver() {
		IntentFilter filter = new IntentFilter("com.belmetix.job_cancle_focus");
		context.registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(receiver);
	}

	@Override
	protected void initView() {
		list_focus_job.setEmptyView(empty);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		list_focus_job.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// 最后的item显示正在加载
				List<JobDataInfo> list = adapter.getDataList();
				if (list.size() + 2 == position) {
					return;
				}
				// The data index is position minus one; currentClickItem keeps it for the
				// broadcast receiver.
				JobDataInfo info = (JobDataInfo) list.get(position - 1);
				currentClickItem = position - 1;
				Intent intent = new Intent(context, JobDetailActivity.class);
				intent.putExtra("JOB_ID", info.getJobId());
				intent.putExtra("JOB_NAME", info.getJobName());
				intent.putExtra("EN_LOGO", info.getEnterpriseLogo());
				startActivity(intent);

				getActivity().overridePendingTransition(R.anim.right_enter,
						R.anim.left_exit);
			}
		});

		list_focus_job
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// 向上刷新
						if (refreshView.isHeaderShown()) {

							if (NoMoreDataView != null) {
								list_focus_job.getRefreshableView().removeFooterView(NoMoreDataView);
								NoMoreDataView = null;
							}
							page.setPageNo(1);
							getJobFocus(false, userId, page.getPageNo() + "", "xx");
						} else if (refreshView.isFooterShown()) {
							// 向下刷新
							page.setPageNo(page.getPageNo() + 1);
							// The add time of the first row becomes the time filter for the next
							// page, so this needs a non-empty list.
							String last_time = ((JobDataInfo) adapter.getDataList().get(0)).getAddTime();
							getJobFocus(false, userId, page.getPageNo() + "", last_time);
						} else {
							if (NoMoreDataView != null) {
								list_focus_job.getRefreshableView().removeFooterView(NoMoreDataView);
								NoMoreDataView = null;
							}
							page.setPageNo(1);
							getJobFocus(false, userId, page.getPageNo() + "", "xx");
						}

					}
				});
	}

	/**
	 * The first call builds and attaches the adapter with this fragment as delegate; later calls
	 * replace its data and redraw.
	 */
	public void setAdapter(List<JobDataInfo> dataList) {

		if (adapter == null) {
			adapter = new UserFocusJobAdapter(dataList, context, false, true);
			adapter.setDelegate(this);
			list_focus_job.setAdapter(adapter);
		} else {
			adapter.setDataList(dataList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Posts the request to TaskExecutor, stores the response in jobInfo and signals INIT_DATA; the
	 * refresh argument is not read.
	 */
	private synchronized void getJobFocus(final boolean refresh,
			final String userId, final String pageNo, final String timeFilter) {

		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				jobInfo = ServerApi.getInstance().getJobFocus(userId,
						pageNo, timeFilter);
				handler.sendEmptyMessage(INIT_DATA);
			}
		});
	}

	/**
	 * 关注标志点击
	 */
	@SuppressWarnings("static-access")
	@Override
	public void onFollowImgClick(final int position) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				item = position;
				focusInfo = ServerApi.getInstance().addJobFocus(userId,
						((JobDataInfo) adapter.getDataList().get(position)).getJobId(),
						objectType, "1");
				handler.sendEmptyMessage(FOCUS_OPERATION);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_DATA:
				// Ends the pull animation before the response is applied, whatever the outcome.
				list_focus_job.onRefreshComplete();
				if (jobInfo != null) {
					if ("0".equals(jobInfo.getResultCode())) {
						setAdapter(jobInfo.getData());
            int count = jobInfo.getData().size();
						// A page shorter than the page count is the last one; with a count of 10,
						// a reply of 7 rows adds the no-more-data footer and disables pulling from
						// the end.
						if(count < page.getCurrentCount()){
							NoMoreDataView = View.inflate(context, R.layout.no_more_data_view, null);
							((ListView)list_focus_job.getRefreshableView()).addFooterView(NoMoreDataView);
							list_focus_job.setMode(Mode.PULL_FROM_START);
            } else {
              if (count == 0) {
                list_focus_job.setMode(Mode.PULL_FROM_START);
                empty.setText(R.string.no_focus_job);
              }else{
                list_focus_job.setMode(Mode.BOTH);
              }
            }
					} else {
						// A non-"0" result code clears the list to an empty adapter so the empty
						// view and its text show.
						setAdapter(new ArrayList<JobDataInfo>());
						list_focus_job.setMode(Mode.PULL_FROM_START);
						empty.setText(R.string.no_focus_job);
					}
				} else {
					list_focus_job.setMode(Mode.PULL_FROM_START);
					empty.setText(R.string.no_focus_job);
				}
				break;
			case FOCUS_OPERATION:
				if (focusInfo != null) {
					if ("0".equals(focusInfo.getResultCode())) {
						// Removes the row recorded in item only on result code "0"; this case then
						// falls into default, which only breaks.
						adapter.getDataList().remove(item);
						adapter.notifyDataSetChanged();
					}
				}
			default:
				break;
			}
		};
	};

  @Override
  protected void didLoginSuccess() {
  }

  Handler refreshHandler = new Handler();
  /**
   * Re-posts itself every 100 ms until canAutoFresh is true, then shows the refreshing state so
   * the refresh listener loads page one.
   */
  Runnable refreshaRunnable = new Runnable() {

    public void run() {
      if (list_focus_job.canAutoFresh()) {
        refreshHandler.removeCallbacks(this);
        list_focus_job.setRefreshing(true);
      } else {
        refreshHandler.postDelayed(this, 100);
      }
    }
  };

}
