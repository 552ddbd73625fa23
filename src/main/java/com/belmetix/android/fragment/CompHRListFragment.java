/*
 * Lists a company's HR contacts in a pull-to-refresh list that loads the first time it is shown.
 * lazyLoad reads enterpriseId from the activity's intent and posts refreshaRunnable, which waits
 * until the list can auto-refresh and then starts a refresh; the refresh listener picks the page
 * and calls getHrList. getHrList fetches on a TaskExecutor thread, stores the result in hrInfo and
 * sends INIT_DATA. The main-thread handler then fills the adapter and sets which pull directions
 * stay enabled. Touch listeners on the list and the empty view report upward swipes to the parent
 * layout while isAtTop, pushed by that layout, is false.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.HRDetailActivity;
import com.belmetix.android.adapter.HRListAdapter;
import com.belmetix.android.bean.HrList;
import com.belmetix.android.bean.HrListInfo;
import com.belmetix.android.bean.PageInfo;
import com.belmetix.android.fragment.base.BaseLazyFragment;
import com.belmetix.android.widget.MyScrollView2VerticalLinearLayoutDelegate;
import com.belmetix.android.widget.VerticalLL2ScrollViewDelegate;
import com.belmetix.android.widget.VerticalLinearLayoutForHrAndHome;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.List;

import unnamed.ImageLoaderHelper;
import unnamed.ServerApi;
import unnamed.TaskExecutor;

public class CompHRListFragment extends BaseLazyFragment implements
		View.OnTouchListener, AdapterView.OnItemClickListener, VerticalLL2ScrollViewDelegate {

	private PullToRefreshListView comphrlist_scrollview;
	private TextView comphtlist_empty_view;
	private HRListAdapter adapter;
	private boolean isPrepared;
	/** 第一次显示，需要请求数据 */
	private boolean once = true;
	// 公司id
	private String enterpriseId;
	/**
	 * Page counter: reset to 1 by a pull from the top and raised by one for each pull from the
	 * bottom; its getCurrentCount is the size a full page is compared with.
	 */
	private PageInfo page = new PageInfo();
	/**
	 * HR的列表
	 */
	private HrList hrInfo;

	private static final int VISIBLE_PROGRESS = 0;
	/**
	 * 初始化数据
	 */
	private static final int INIT_DATA = 2;
	// image加载器
	private ImageLoaderHelper imageLoader;
	
	private View NoMoreDataView;
	
	/**
	 * Updated by the vertical layout through isAtTop; while true, upward swipes are not reported.
	 */
	private boolean isAtTop;
	
	/**
	 * Y within the touched view at ACTION_DOWN, shared by the list and empty-view touch listeners.
	 */
	private float startY;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case INIT_DATA:
				// The refresh animation ends first, whatever the response was.
				comphrlist_scrollview.onRefreshComplete();
				if(hrInfo != null){
					// A result code of "0" counts as success; any other code, or no response at
					// all, clears the list and leaves only pull-from-top enabled.
					if ("0".equals(hrInfo.getResultCode())) {
						List<HrListInfo> data = hrInfo.getData();
						// The adapter's list is replaced by this response, not appended to.
						setAdapter(data);
						int size = data.size();
						// A non-empty response shorter than a full page is the last one, so bottom
						// pulling is turned off and a no-more-data footer is added; for example,
						// with getCurrentCount 10, 4 items add the footer, 0 items only turn
						// bottom pulling off, and 10 items keep both directions.
						if(size > 0 && size < page.getCurrentCount()){
							comphrlist_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							NoMoreDataView = View.inflate(context, R.layout.no_more_data_view, null);
							ListView lv = comphrlist_scrollview.getRefreshableView();
							((ListView) lv).addFooterView(NoMoreDataView);
						} else if (size == 0){
							comphrlist_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}else {
							comphrlist_scrollview.setMode(PullToRefreshBase.Mode.BOTH);
						}
					} else {
						setAdapter(null);
						comphrlist_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				} else {
					setAdapter(null);
					comphrlist_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				// The empty view's text is set after every response and shows whenever the adapter
				// has no rows.
				comphtlist_empty_view.setText("该企业目前还没有相关的HR信息哦!");

				break;
			default:
				break;
			}
		}
	};
	
	private MyScrollView2VerticalLinearLayoutDelegate delegate2ll;
	
	public void setDelegate2ll(MyScrollView2VerticalLinearLayoutDelegate delegate2ll) {
		this.delegate2ll = delegate2ll;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.comphrlist_fragment, null);
		isPrepared = true;
		return v;
	}

	@Override
	protected void initControl() {
		comphtlist_empty_view = (TextView) findViewById(R.id.comphtlist_empty_view);

		comphrlist_scrollview = (PullToRefreshListView) findViewById(R.id.comphrlist_scrollview);
		comphrlist_scrollview.setEmptyView(comphtlist_empty_view);
		
		
		VerticalLinearLayoutForHrAndHome mylinearlayout = (VerticalLinearLayoutForHrAndHome) this.getActivity().findViewById(R.id.mylinearlayout);
		this.setDelegate2ll(mylinearlayout);
		mylinearlayout.setDelegate(this);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	Handler refreshHandler = new Handler();

	Runnable refreshaRunnable = new Runnable() {

		@Override
		public void run() {
			// Polls every 100 ms until the list reports it can auto-refresh, then starts a
			// refresh, which reaches the OnRefreshListener set in setListener.
			if (comphrlist_scrollview.canAutoFresh()) {
				refreshHandler.removeCallbacks(this);
				comphrlist_scrollview.setRefreshing(true);
			} else {
				refreshHandler.postDelayed(this, 100);
			}
		}
	};

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible || !once) {

			return;
		} else {
			// 从activity的intent中获取企业id
			Intent intent = this.getActivity().getIntent();
			Bundle bundle = intent.getExtras();
			enterpriseId = bundle.getString("enterpriseId");
			if (enterpriseId != null) {				
				refreshHandler.post(refreshaRunnable);
			} else {
				// 假数据
				enterpriseId = "xx";
				refreshHandler.post(refreshaRunnable);
			}
			once = false;
		}

	}

	@Override
	protected void setListener() {
		// 监听图片滚动
		comphrlist_scrollview
				.setOnScrollListener(new PauseOnScrollListener(imageLoader(),
						false, true));

		comphrlist_scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {

						// 下拉刷新触发的动作
						if (comphrlist_scrollview.isHeaderShown()) {
							// A pull from the top restarts at page 1: the parent layout is told to
							// scroll down, a broadcast is sent, and any no-more-data footer is
							// removed so paging can resume.
							delegate2ll.shouleScrollDown();
							Intent intent = new Intent("com.belmetix.should_scroll_up");
							context.sendBroadcast(intent);
							//去掉加载更多页脚
							if(NoMoreDataView != null){
								refreshView.getRefreshableView().removeFooterView(NoMoreDataView);
								NoMoreDataView = null;
							}
							page.setPageNo(1);
							getHrList(false, enterpriseId,
									String.valueOf(page.getPageNo()), "xx", "xx");

						}
						// 上拉加载更多的动作判断
						else if (comphrlist_scrollview.isFooterShown()) {
							// Load more sends the first row's addTime; bottom pulling is enabled
							// only after a non-empty response, so row 0 exists here.
							page.setPageNo(page.getPageNo() + 1);
							String addTime = ((HrListInfo) adapter.getDataList().get(0)).getAddTime();
							getHrList(false, enterpriseId,
									String.valueOf(page.getPageNo()), "xx", addTime);
						}
						// 下拉刷新和上拉加载更多都不符合,就默认为下拉刷新
						else {
							// Treated the same as a pull from the top.
							delegate2ll.shouleScrollDown();
							Intent intent = new Intent("com.belmetix.should_scroll_up");
							context.sendBroadcast(intent);
							//去掉加载更多页脚
							if(NoMoreDataView != null){
								refreshView.getRefreshableView().removeFooterView(NoMoreDataView);
								NoMoreDataView = null;
							}
							page.setPageNo(1);
							getHrList(false, enterpriseId,
									String.valueOf(page.getPageNo()), "xx", "xx");
						}

					}
				});

		comphtlist_empty_view.setOnTouchListener(this);
		comphrlist_scrollview.setOnItemClickListener(this);
		comphrlist_scrollview.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				//手指落下
				case MotionEvent.ACTION_DOWN:
					startY = event.getY();
					break;
				//手指移动
				case MotionEvent.ACTION_MOVE:
					// An upward swipe of more than 10 px while the parent layout is not at its top
					// asks that layout to scroll up.
					int offset = (int) (event.getY() - startY);
					//向上滑动
					if(offset<-10 && !isAtTop){
						delegate2ll.shouleScrollUp();
						//发送广播隐藏公司详情和底部导航
						Intent intent = new Intent("com.belmetix.should_scroll_down");
						context.sendBroadcast(intent);
					}
					break;
				}
				// Returning false lets the list keep handling the touch and scroll normally.
				return false;
			}
		});
	}

	public void setAdapter(List<HrListInfo> list) {
		// The first call creates the adapter with the shared image loader; later calls swap its
		// data.
		if (adapter == null) {
			adapter = new HRListAdapter(list, context, imageLoader());
			comphrlist_scrollview.setAdapter(adapter);
		} else {
			adapter.setDataList(list);
			adapter.notifyDataSetChanged();
		}
	}

	private ImageLoaderHelper imageLoader() {
		if (imageLoader == null) {
			imageLoader = ImageLoaderHelper.getInstance();
		}
		return imageLoader;
	}

	private synchronized void getHrList(final Boolean showProgress,
			final String id, final String pageNo, final String flag,
			final String time) {
		// The request runs off the main thread; hrInfo is written there and read by the handler
		// only after the INIT_DATA message sent here, and getHrListPost takes time before flag.
		TaskExecutor.execute(new Runnable() {

			public void run() {
				if (showProgress)
					handler.sendEmptyMessage(VISIBLE_PROGRESS);
				hrInfo = ServerApi.createInstance().getHrListPost(id, pageNo, time,
						flag);
				handler.sendEmptyMessage(INIT_DATA);

			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击页脚时不跳转
		List<HrListInfo> dataList = adapter.getDataList();

		// One row precedes the data, so a row maps to index position minus one; for example, with
		// 5 items, rows 1 to 5 open HR 0 to 4, and row 7 (size + 2) returns early.
		if (dataList.size() + 2 == position) {
			return;
		}
		Intent gotoHRDetailIntent = new Intent(this.context,
				HRDetailActivity.class);

		gotoHRDetailIntent.putExtra("HR_ID", dataList.get(position - 1)
				.getHrId());
		String hrName = dataList.get(position - 1).getHrName();
		String motto = dataList.get(position - 1).getMotto();
		String hrImg = dataList.get(position - 1).getHrImg();

		gotoHRDetailIntent.putExtra("HR_NAME", hrName);
		gotoHRDetailIntent.putExtra("HR_MOTTO", motto);
		gotoHRDetailIntent.putExtra("HR_IMG", hrImg);

		this.startActivity(gotoHRDetailIntent);
		this.getActivity().overridePendingTransition(R.anim.right_enter,
				R.anim.left_exit); // 进入动画 和 退出动画

	}

	@Override
	protected void didLoginSuccess() {

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only touches on the empty view are handled, with the same 10 px upward-swipe rule as the
		// list.
		switch (view.getId()) {
		case R.id.comphtlist_empty_view:
			switch (event.getAction()) {
			//手指落下
			case MotionEvent.ACTION_DOWN:
				startY = event.getY();
				break;
			//手指移动
			case MotionEvent.ACTION_MOVE:
				int offset = (int) (event.getY() - startY);
				//向上滑动
				if(offset<-10 && !isAtTop){
					delegate2ll.shouleScrollUp();
					//发送广播隐藏公司详情和底部导航
					Intent intent = new Intent("com.belmetix.should_scroll_down");
					context.sendBroadcast(intent);
				}
				break;
			}
			break;
		}

		// Returning false leaves the empty view's normal touch handling in place.
		return  false;
	}
	@Override
	public void isAtTop(boolean isAtTop) {
		this.isAtTop = isAtTop;
	}
}
