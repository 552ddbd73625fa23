/*
 * Shows the signed-in user's followed HR entries in a pull-to-refresh list. Pages are fetched on a
 * worker thread through ServerApi, and the results are applied on the main thread by handler.
 * lazyLoad runs only once, and only after the view is ready and visible; it posts
 * refreshaRunnable, which waits until the list can auto-refresh and then starts a refresh that
 * onRefresh turns into a page request. Each worker writes its result to hrInfo or focusInfo before
 * sending the message that tells handler which field to read. Tapping a row opens
 * HRDetailActivity, and a cancel-focus broadcast or a successful follow-icon request removes a
 * row.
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
import com.belmetix.android.activity.HRDetailActivity;
import com.belmetix.android.adapter.HRListAdapter;
import com.belmetix.android.adapter.HRListAdapter.HRListAdapterDelegate;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.FocusInfo;
import com.belmetix.android.bean.HrList;
import com.belmetix.android.bean.HrListInfo;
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
import unnamed.ImageLoaderHelper;

public class UserFocusHRFragment extends BaseLazyFragment implements
		HRListAdapterDelegate, OnRefreshListener<ListView> {
	/**
	 * Footer row shown once the last page is reached; it is non-null only while attached, and
	 * onRefresh removes and clears it before reloading page one so it is never added twice.
	 */
	private View NoMoreDataView;
	/**
	 * Values of Message.what that tell handler whether to read hrInfo or focusInfo.
	 */
	private final static int INIT_DATA = 0;
	private final static int FOCUS_OPERATION = 1;

	private PullToRefreshListView listView;

	private HRListAdapter adapter;
	private ImageLoaderHelper imageLoader;

	private PageInfo page = new PageInfo();
	private String userId;
	private String objectType = "1";

	private TextView empty;

	private HrList hrInfo;
	private FocusInfo focusInfo;

	/**
	 * Row index set by the follow-icon worker just before it sends FOCUS_OPERATION; handler
	 * removes this index on success.
	 */
	private int item;
	// 列表点击时当前position
	private int currentClickItem = 0;

  private boolean isPrepared;//标记是否view已经初始化成功并准备就绪
  private boolean once = true;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View	view = inflater.inflate(R.layout.fragment_user_focus_hr, container,
        false);
		// Must be set before lazyLoad, whose guard returns early while the view is not prepared.
		isPrepared=true;
    lazyLoad();
		return view;
	}

  @Override
  protected void lazyLoad(){
    // Returns unless the view exists, the fragment is visible and no load has run yet, so the
    // initial load happens once per instance.
    if(!isPrepared||!isVisible||!once){
      return;
    }
    // With no user data, userId stays null and the load still proceeds with it.
    if (ThisApp.instance.getUserData() != null) {
			userId = ThisApp.instance.getUserData().getUserId();
		}

    page.setPageNo(1);
    // Defers the refresh to refreshaRunnable, which polls until the list accepts an automatic
    // refresh.
    refreshHandler.post(refreshaRunnable);
    once=false;
  }

	@Override
	protected void initControl() {
    this.context = getActivity();
		registBroadcastReceiver();
		empty = (TextView) findViewById(R.id.empty);
		listView = (PullToRefreshListView) findViewById(R.id.list_focus_hr);
	}

	/**
	 * Removes the row last opened from the list (currentClickItem) when the HR cancel-focus
	 * broadcast arrives.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			adapter.getDataList().remove(currentClickItem);
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Registered with the activity context in initControl; onDestroy unregisters the same
	 * receiver, so the two must stay paired.
	 */
	private void registBroadcastReceiver() {
		IntentFilter filter = new IntentFilter("com.belmetix.hr_cancle_focus");
		context.registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(receiver);
	}

	@Override
	protected void initView() {
		listView.setEmptyView(empty);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				//最后的item显示正在加载
				List<HrListInfo> list = adapter.getDataList();
				if (list.size() + 2 == position) {
					return;
				}
				// The list position is one more than the data index, so position 1 maps to the
				// first entry.
				HrListInfo info = (HrListInfo) list.get(position - 1);
				String hrId = info.getHrId();
				// Remembered so the cancel-focus broadcast can remove this row after the detail
				// screen.
				currentClickItem = position - 1;
				Intent intent = new Intent(context, HRDetailActivity.class);
				intent.putExtra("HR_ID", hrId);
				intent.putExtra("HR_NAME", info.getHrName());
				intent.putExtra("HR_MOTTO", info.getMotto());
				intent.putExtra("HR_IMG", info.getHrImg());
				intent.putExtra("USER_ID", userId);
				startActivity(intent);

				getActivity().overridePendingTransition(R.anim.right_enter,
						R.anim.left_exit);
			}
		});
	}

	/**
	 * Runs the request on TaskExecutor, stores the response in hrInfo and signals INIT_DATA; the
	 * refresh argument is not read.
	 */
	private void getHrFocus(final boolean refresh, final String userId,
			final String pageNo, final String timeFilter) {
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				hrInfo = ServerApi.getInstance().getHrFocus(userId, pageNo, timeFilter);
				handler.sendEmptyMessage(INIT_DATA);
			}
		});
	}

	private ImageLoaderHelper imageLoader() {
		if (imageLoader == null) {
			imageLoader = ImageLoaderHelper.getInstance();
		}
		return imageLoader;
	}

	/**
	 * The first call creates the adapter, wires this fragment as its delegate and attaches it;
	 * later calls swap the data list and redraw.
	 */
	public void setAdapter(List<HrListInfo> dataList) {
		if (adapter == null) {
			adapter = new HRListAdapter(dataList, context, true, imageLoader());
			adapter.setDelegate(this);
			listView.setAdapter(adapter);
		} else {
			adapter.setDataList(dataList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 关注标志点击
	 */
  @Override
	public void onFollowImgClick(final int position) {
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// Recorded on the worker before the request so handler knows which row the
				// response refers to.
				item = position;
				focusInfo = ServerApi.getInstance().addJobFocus(userId,
						((HrListInfo) adapter.getDataList().get(position)).getHrId(),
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
				listView.onRefreshComplete();
				if (hrInfo != null) {
					if ("0".equals(hrInfo.getResultCode())) {
						setAdapter(hrInfo.getData());
						// More pages remain when the total count reaches pageNo times the page
						// count; with a count of 10, page 2 and a total of 25, 25 >= 20 enables
						// pulling from the end.
						if(Integer.parseInt(hrInfo.getResultCount()) >= page.getPageNo()
								* page.getCurrentCount()) {
							listView.setMode(Mode.BOTH);
						} else {
							// A total of zero means nothing is followed, so the empty text is set;
							// otherwise the last page was reached and the no-more-data footer is
							// appended.
							if (Integer.parseInt(hrInfo.getResultCount()) == 0) {
								empty.setText(R.string.no_focus_hr);
								listView.setMode(Mode.PULL_FROM_START);
							} else {
								NoMoreDataView = View.inflate(context,
										R.layout.no_more_data_view, null);
								((ListView) listView.getRefreshableView()).addFooterView(NoMoreDataView);
								listView.setMode(Mode.PULL_FROM_START);
							}
						}
					} else {
						// A non-"0" result code clears the list to an empty adapter so the empty
						// view shows.
						empty.setText(R.string.no_focus_hr);
						setAdapter(new ArrayList<HrListInfo>());
						listView.setMode(Mode.PULL_FROM_START);
					}
				} else {
					empty.setText(R.string.no_focus_hr);
          listView.setMode(Mode.PULL_FROM_START);
				}
				break;

			case FOCUS_OPERATION:
				if (focusInfo != null) {
					if ("0".equals(focusInfo.getResultCode())) {
						// Removes the row recorded in item only when the server answers "0".
						adapter.getDataList().remove(item);
						adapter.notifyDataSetChanged();
					}
				}

				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// 向上刷新
		if (refreshView.isHeaderShown()) {

			// Pulling from the top drops the footer and restarts at page one with the "xx" time
			// filter.
			if (NoMoreDataView != null) {
				listView.getRefreshableView().removeFooterView(NoMoreDataView);
				NoMoreDataView = null;
			}
			page.setPageNo(1);
			getHrFocus(false, userId, page.getPageNo() + "", "xx");
		} else if (refreshView.isFooterShown()) {
			// 向下刷新
			String time = ((HrListInfo) adapter.getDataList().get(0)).getAddTime();
			page.setPageNo(page.getPageNo() + 1);
			getHrFocus(false, userId, page.getPageNo() + "", time);
		} else {
			if (NoMoreDataView != null) {
				listView.getRefreshableView().removeFooterView(NoMoreDataView);
				NoMoreDataView = null;
			}
			page.setPageNo(1);
			getHrFocus(false, userId, page.getPageNo() + "", "xx");
		}
	}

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
      if (listView.canAutoFresh()) {
        refreshHandler.removeCallbacks(this);
        listView.setRefreshing(true);
      } else {
        refreshHandler.postDelayed(this, 100);
      }
    }
  };

}
