/*
 * Lists the enterprises of the type passed in the ENTERPRISETYPE_ID argument in a pull-to-refresh
 * list. On its first visible load, lazyLoad waits until the list can auto-refresh and then sets it
 * refreshing. Refreshes request page 1 when pulled down, or the next page when pulled up, through
 * getEnterpriseList. That method fetches on a background task, stores the response in data and
 * posts INIT_DATA. The handler then updates the adapter, the empty text, the pull mode and the
 * footer on the handler's thread. page, data, adapter and NoMoreDataView are shared by these
 * steps.
 */
package com.belmetix.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.CompDetailActivity;
import com.belmetix.android.adapter.RestAttentionItemAdapter;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.MyAttentionData;
import com.belmetix.android.bean.MyAttentionInfo;
import com.belmetix.android.bean.PageInfo;
import com.belmetix.android.fragment.base.BaseLazyFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoaderHelper;
import unnamed.ServerApi;
import unnamed.TaskExecutor;

/**
 * 
 * 企业列表标签
 * 
 */
public class TabCarloadFragment extends
		BaseLazyFragment {

	/**
	 * Current page number: set to 1 on a pull-down and increased by 1 before each pull-up request.
	 */
	private PageInfo page = new PageInfo();
	String enterpriseType; // 企业类型
	String userId;

	private static final int INIT_DATA = 2;

	private boolean isPrepared = true;
	/**
	 * Cleared after the first lazyLoad, so later visibility changes do not start another load.
	 */
	private boolean once = true;

	private PullToRefreshListView scrollview;
	private TextView tab_carload_empty;
	/**
	 * Written by the background task, then read by the handler; the message is sent only after the
	 * assignment.
	 */
	private MyAttentionData data;
	private RestAttentionItemAdapter adapter;
	/**
	 * End-of-list footer; it is non-null only while attached, so refreshes remove it before
	 * reloading.
	 */
	private View NoMoreDataView;
	//异步加载图片
	private ImageLoaderHelper imageLoader;
	

	/**
	 * The no-argument Handler uses the looper of the thread that creates the fragment, so
	 * handleMessage runs there rather than on the worker.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INIT_DATA://得到服务器的数据
				scrollview.onRefreshComplete();
				if (data != null) {
					if ("0".equals(data.getResultCode())) {
						List<MyAttentionInfo> list = data.getData();
						// The adapter's rows are replaced by this response's list.
						setAdapter(list);
						int listNum = list.size();
						// A non-empty list shorter than page.getCurrentCount() is treated as the
						// last page. Example: with a count of 10 and 7 rows, only pull-down stays
						// enabled and the footer is added. A full page enables both directions.
						if (listNum > 0
								&& listNum < page.getCurrentCount()) {
							// 已到末尾，没有下一页
							scrollview
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							NoMoreDataView = View.inflate(context,
									R.layout.no_more_data_view, null);
							((ListView) scrollview
									.getRefreshableView())
									.addFooterView(NoMoreDataView);
						} else if (listNum == 0) {
							tab_carload_empty
									.setText("抱歉，没有查询到相关XXX的信息。"
											.replace("XXX",
													"企业"));
							scrollview
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							scrollview.setMode(PullToRefreshBase.Mode.BOTH);
						}
					} else {
						// A non-zero result code clears the list and shows the empty text.
						tab_carload_empty.setText("抱歉，没有查询到相关XXX的信息。"
								.replace("XXX", "企业"));
						setAdapter(new ArrayList<MyAttentionInfo>());
						scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
				else {
					// With no response at all, the empty text is set but the rows already shown
					// stay.
					tab_carload_empty.setText("抱歉，没有查询到相关XXX的信息。".replace("XXX", "企业"));
					scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}break;
			}
		};
	};
	Handler refreshHandler = new Handler();
	Runnable refreshaRunnable = new Runnable() {
		@Override
		public void run() {
			// Polled every 100 ms until the list reports it can auto-refresh.
			if (scrollview.canAutoFresh()) {
				// Drops any other pending posts of this runnable so the retry loop stops.
				refreshHandler.removeCallbacks(this);
				scrollview.setRefreshing(true);
				
			} else {
				refreshHandler.postDelayed(this, 100);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_carload, container, false);
		isPrepared = true;
		return view;
	}

	@Override
	protected void initControl() {
		scrollview = (PullToRefreshListView) findViewById(R.id.tab_carload_scrollview);
		// 设置empty view
		tab_carload_empty = (TextView) findViewById(R.id.tab_carload_emptyx);
		scrollview.setEmptyView(tab_carload_empty);

	}
	
	public void getEnterpriseList(final String enterpriseType,final String pageNo,
			final String userid,final String addTime,final String enterpriseId) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The network call runs off the UI thread; views are touched only in the handler.
				data = ServerApi.createInstance().getEnterpriseListPost(enterpriseType, pageNo, userid, addTime, enterpriseId);
				handler.sendEmptyMessage(INIT_DATA);
				
			}
		});

	}

	@Override
	protected void initView() {
		enterpriseType = getArguments().getString("ENTERPRISETYPE_ID");
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		scrollview.setOnScrollListener(new PauseOnScrollListener(imageLoader(), false, true));
		scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down, and any refresh showing neither header nor footer, removes
						// the footer and reloads page 1; a pull-up requests the next page.
						if (refreshView.isHeaderShown()) {
							if (NoMoreDataView != null) {
								((ListView) scrollview
										.getRefreshableView())
										.removeFooterView(NoMoreDataView);
								NoMoreDataView = null;
							}
							page.setPageNo(1);
							getEnterpriseList(enterpriseType, page.getPageNo() + "",
									"xx","xx","xx");
						} else if (refreshView.isFooterShown()) {
							// Reads the first row's add time, so the adapter must already hold at
							// least one row.
							String addTime = adapter.getDataList().get(0).getAddTime();
							// 查询前页码加1
							page.setPageNo(page.getPageNo() + 1);
							getEnterpriseList(enterpriseType, page.getPageNo() + "",
									"xx",addTime,"xx");
						}  else {
							if (NoMoreDataView != null) {
								((ListView) scrollview
										.getRefreshableView())
										.removeFooterView(NoMoreDataView);
								NoMoreDataView = null;
							}
							page.setPageNo(1);
							getEnterpriseList(enterpriseType, page.getPageNo() + "",
									"xx","xx","xx");
						}
					}

				});
		scrollview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				List<MyAttentionInfo> lists = adapter.getDataList();
				// Data rows are offset by one, so row i is at position i + 1; a click at position
				// lists.size() + 2 opens nothing.
				if (lists.size() + 2 != position) {
					// 点击进入企业详情
					String enterpriseId = lists.get(position - 1)
							.getEnterpiseId();
					Intent intent = new Intent(getActivity(),
							CompDetailActivity.class);
					intent.putExtra("enterpriseId", enterpriseId);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
				}
			}
		});

	}

	/**
	 * 适配数据（Adapter已存在时更新数据，否则创建）
	 * 
	 * @param list
	 */
	@SuppressWarnings("unchecked")
	private void setAdapter(List<MyAttentionInfo> list) {
		if (adapter == null) {
			// Created on the first response, sharing the same image loader as the scroll listener.
			adapter = new RestAttentionItemAdapter(list, context,imageLoader());
			scrollview.setAdapter(adapter);
		} else {
			adapter.setDataList(list);
			adapter.notifyDataSetChanged();
		}
	}
	private ImageLoaderHelper imageLoader() {
		// Fetched once, the first time it is needed, then reused.
		if (imageLoader == null) {
			imageLoader = ImageLoaderHelper.getInstance();
		}
		return imageLoader;
	}

	@Override
	protected void lazyLoad() {
		// Loads only when the view has been created, the tab is visible and no load has run yet.
		if (!isPrepared || !isVisible || !once) {
			return;
		}
		// 防止连续切换tab导致的页面销毁, 不再重新加载
		if (ThisApp.instance.getUserData() != null) {
			userId = ThisApp.instance.getUserData().getUserId();
			
		}else{
			userId = "xx";
		}
		
		// Posted instead of refreshing at once, because the list may not be ready to refresh yet.
		refreshHandler.post(refreshaRunnable);
		
		once = false;
	}

	@Override
	protected void didLoginSuccess() {
	}

}
