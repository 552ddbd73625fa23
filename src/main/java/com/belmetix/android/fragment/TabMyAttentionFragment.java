/*
 * Shows the signed-in user's followed enterprises in a pull-to-refresh list and loads them page by
 * page on a background executor. refreshData runs from onResume and from later visibility changes.
 * For a signed-out user it clears the list; otherwise it posts a runnable that waits until the
 * list can auto-refresh and then starts a refresh. The refresh listener picks page one or the next
 * page and calls getEnterpriseList, whose worker stores the reply in the shared data field and
 * sends INIT_DATA to the main-thread handler. The handler installs the rows, sets the pull modes
 * and sets the empty-view text; tapping a row opens the enterprise detail screen.
 */
package com.belmetix.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.belmetix.android.activity.CompDetailActivity;
import com.belmetix.android.adapter.TabMyAttentionAdapter;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.MyAttentionData;
import com.belmetix.android.bean.MyAttentionInfo;
import com.belmetix.android.bean.PageInfo;
import com.belmetix.android.fragment.base.BaseLazyFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoaderHelper;
import unnamed.ServerApi;
import unnamed.TaskExecutor;

/**
 *
 * 描述：我关注的企业列表
 */
public class TabMyAttentionFragment extends BaseLazyFragment  {
	
	/**
	 * The FOLLOWIMG case in the handler removes the row at index item, but only when data carries
	 * result code "0".
	 */
	private static final int FOLLOWIMG = 3;
	private static final int INIT_DATA = 2;
	private PullToRefreshListView scrollView;
	private TabMyAttentionAdapter adapter;
	// 分页
	private PageInfo page = new PageInfo();
	private MyAttentionData data;
	private String enterpriseType = "xx";
	private String userId;
	private ImageLoaderHelper imageLoader;
	private TextView tab_myattention_empty;

	private View NoMoreDataView;
	/**
	 * Skips the first visible-hint callback, so a visibility change only refreshes from the second
	 * time on.
	 */
	private boolean once = true;
	private int item;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_myattention, null);
	}
	
	@Override
	protected void initControl() {
		scrollView = (PullToRefreshListView)findViewById(R.id.tab_myattention);
		tab_myattention_empty = (TextView)findViewById(R.id.tab_myattention_empty);
		scrollView.setEmptyView(tab_myattention_empty);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if(once){
				once = false;
			}else{
				refreshData();
			}
		}
	}
	

	private void refreshData() {
			// A non-null user record counts as signed in and supplies the userId used by every
			// request.
			if (ThisApp.instance.getUserData() != null) {
				// 用户已经登入
				userId = ThisApp.instance.getUserData().getUserId();
				// Posted rather than run directly, because the runnable keeps re-posting itself
				// until the list is ready to refresh.
				refreshHandler.post(refreshaRunnable);
			} else if (ThisApp.instance.getUserData() == null) {
				// Signed out: the list is emptied and only pull-down is allowed, so no next-page
				// request can be made without rows.
				setAdapter(null);
				tab_myattention_empty.setText("您未登录");
				scrollView.setMode(Mode.PULL_FROM_START);
			} 
	}
	
	/**
	 * 获取关注的企业列表
	 * @param targetType
	 * @param pageNo
	 */
	public void getEnterpriseList(final String targetType, final String pageNo, final String userId,
			final String addTime, final String extra) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread; the message is sent only after data is assigned, so
				// the handler reads this reply.
				data = ServerApi.getInstance().getEnterpriseListPost(targetType, pageNo,
						userId, addTime, extra);
				handler.sendEmptyMessage(INIT_DATA);
			}
		});
	}

	/**
	 * Creates the shared helper on first use; both the scroll listener and the adapter take it
	 * from here.
	 */
	private ImageLoaderHelper imageLoader() {
		if (imageLoader == null)
			imageLoader = ImageLoaderHelper.getInstance();
		return imageLoader;
	}

	@Override
	protected void setListener() {
		// Image loading keeps going during a normal scroll and pauses only while the list is
		// flinging.
		scrollView.setOnScrollListener(new PauseOnScrollListener(imageLoader(),
				false, true));
		scrollView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page one and drops any end-of-list footer so it is not
				// shown twice.
				if (scrollView.isHeaderShown()) {
					if (NoMoreDataView != null) {
						((ListView) scrollView.getRefreshableView())
								.removeFooterView(NoMoreDataView);
						NoMoreDataView = null;
					}
					page.setPageNo(1);
					getEnterpriseList(enterpriseType,
							page.getPageNo() + "", userId, "xx","xx");
				} else if (scrollView.isFooterShown()) {
					page.setPageNo(page.getPageNo() + 1);
					// Page requests are anchored to the add time of the first loaded row. Pull-up
					// is only offered in BOTH mode, which the handler sets only after a non-empty
					// page, so the list has a first row here.
					String addTime = adapter.getDataList().get(0).getAddTime();
					getEnterpriseList(enterpriseType,
							page.getPageNo() + "", userId, addTime, "xx");
				} else {
					if (NoMoreDataView != null) {
						((ListView) scrollView.getRefreshableView())
								.removeFooterView(NoMoreDataView);
						NoMoreDataView = null;
					}
					page.setPageNo(1);
					getEnterpriseList(enterpriseType,
							page.getPageNo() + "", userId, "xx","xx");
				}

			}
		});
		scrollView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions are shifted by one, so position 1 maps to data index 0; the position
				// equal to the row count plus two is ignored.
				if (adapter.getDataList().size() + 2 != position) {
					// 跳转企业详情
					String enterpiseId = adapter.getDataList()
							.get(position - 1).getEnterpiseId();
					Intent intent = new Intent(getActivity(),
							CompDetailActivity.class);
					intent.putExtra("enterpriseId", enterpiseId);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.right_enter,
							R.anim.left_exit);
				}

			}
		});

	}

	private void setAdapter(List<MyAttentionInfo> data) {
		// The first call creates and attaches the adapter. Later calls replace its list, so each
		// reply replaces the rows shown instead of adding to them.
		if (adapter == null) {
			adapter = new TabMyAttentionAdapter(data, context,
					imageLoader());
			scrollView.setAdapter(adapter);
		} else {
			adapter.setDataList(data);
			adapter.notifyDataSetChanged();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case INIT_DATA:
				// The spinner is stopped before the reply is examined, so it also stops on a null
				// or failed reply.
				scrollView.onRefreshComplete();
				if (data != null) {
					if ("0".equals(data.getResultCode())) {
						// 关注企业列表
						List<MyAttentionInfo> dataList = data.getData();
						int size = dataList.size();
						setAdapter(dataList);
						//某人的关注企业显示结果和pageNo分页有关
						if (size > 0 && size < page.getCurrentCount()) {
							// 没有更多的数据了
							NoMoreDataView = View.inflate(context,
									R.layout.no_more_data_view, null);
							((ListView) scrollView.getRefreshableView())
									.addFooterView(NoMoreDataView);
							scrollView.setMode(Mode.PULL_FROM_START);
						} else if (size == 0) {
							// 没有更多的数据了
							scrollView.setMode(Mode.PULL_FROM_START);
						} else {
							scrollView.setMode(Mode.BOTH);
						}
					} else {
						// Any result code other than "0" clears the list instead of keeping stale
						// rows.
						setAdapter(new ArrayList<MyAttentionInfo>());
						scrollView.setMode(Mode.PULL_FROM_START);
					}
				} else {
					scrollView.setMode(Mode.PULL_FROM_START);
				}
				// The empty text is chosen from the current login state, because a sign-out can
				// happen while the request is running.
				if (ThisApp.instance.getUserData() == null) {
					//用户未登录
					tab_myattention_empty.setText("您未登录");
				}else{
					tab_myattention_empty.setText("亲，您目前还没有关注任何企业哦！");
				}
				break;
			case FOLLOWIMG:
				if (data!= null && "0".equals(data.getResultCode())) {
                  //移除此item
					adapter.getDataList().remove(item);
					 //更新状态
					 adapter.notifyDataSetChanged();
				}

				break;
			}
		};
	};
	
	Handler refreshHandler = new Handler();
	Runnable refreshaRunnable = new Runnable() {
		@Override
		public void run() {
			    //自动刷新
				if (scrollView.canAutoFresh()) {
					refreshHandler.removeCallbacks(this);
					scrollView.setRefreshing(true);
				} else {
					refreshHandler.postDelayed(this, 100);
				}
				
		};
	};


	@Override
	protected void lazyLoad() {
		
	}

	@Override
	protected void didLoginSuccess() {
		
	}


}
