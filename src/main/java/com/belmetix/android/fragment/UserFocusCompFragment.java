/*
 * Lists the enterprises a user follows in a pull-to-refresh list, starting one automatic load the
 * first time the fragment is both created and visible. lazyLoad posts a runnable that polls until
 * the list can refresh and then triggers the refresh listener, which calls getEnterpriseFocus; its
 * worker fills the shared data field and sends INIT_DATA to the main-thread handler, which
 * installs rows and sets the pull modes. Tapping a row records its index in currentClickItem and
 * opens the detail screen; a cancel-focus broadcast later removes that row. The adapter calls
 * onFollowImgClick back, which posts a follow request and, on success, removes the row through
 * FOLLOWIMG.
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
import com.belmetix.android.activity.CompDetailActivity;
import com.belmetix.android.adapter.UserFocusCompAdapter;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.FocusInfo;
import com.belmetix.android.bean.MyAttention_Data;
import com.belmetix.android.bean.MyAttention_Info;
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

/**
 * @Description : 用户关注的企业列表
 */
public class UserFocusCompFragment extends BaseLazyFragment implements UserFocusCompAdapter.UserFocusCompAdapterDelegate {

	private static final int INIT_DATA = 0;
	private static final int FOLLOWIMG = 1;

	private TextView empty;
	private PullToRefreshListView list_focus_comp;
	private UserFocusCompAdapter adapter;

	private MyAttention_Data data;
	private FocusInfo focusInfo;
	private PageInfo page = new PageInfo();
	private String userId;
	private String objectType = "2";
	/**
	 * Ensures the automatic load in lazyLoad runs only once per fragment instance.
	 */
	private boolean once = true;
	private int item;
	private View NoMoreDataView;
	private boolean isPrepared;
	/**
	 * Data index of the row last opened; the cancel-focus receiver removes this index.
	 */
	private int currentClickItem;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set before lazyLoad so its guard can pass; isVisible comes from the base class and is
		// checked too.
		isPrepared = true;
		lazyLoad();  
		return inflater.inflate(R.layout.fragment_user_focus_comp, null);
	}

	@Override
	protected void lazyLoad() {
		// Runs only when the view is prepared, the fragment is visible and no automatic load has
		// happened yet.
		if (!isPrepared || !isVisible || !once) {
			return;
		}
		if (ThisApp.instance.getUserData() != null) {
			// 用户已经登入
			userId = ThisApp.instance.getUserData().getUserId();
		}
		page.setPageNo(1);
		refreshHandler.post(refreshaRunnable);
		once = false;
	}

	@Override
	protected void initControl() {
		// context must be set before registration, because the receiver is registered and later
		// unregistered through it.
		context = getActivity();
		// 注册广播
		registBroadcastReceiver();
		
		empty = (TextView) findViewById(R.id.empty);
		list_focus_comp = (PullToRefreshListView) findViewById(R.id.list_focus_comp);
	}

	
	private void registBroadcastReceiver() {
		
			IntentFilter intentFilter = new IntentFilter(
					"com.belmetix.com_cancle_focus");
			context.registerReceiver(receiver, intentFilter);
			
		
	}
	
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			 // Removes the row last opened through onItemClick; adapter and currentClickItem are
			 // set only after a list load and a tap.
			 adapter.getDataList().remove(currentClickItem);
			 adapter.notifyDataSetChanged();
		}
	};
	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Pairs with the registration in initControl, so the receiver does not outlive the
		// fragment.
		context.unregisterReceiver(receiver);
	}
	
	/**
	 * 获取关注的企业列表
	 */
	public  synchronized void getEnterpriseFocus(boolean isRefreShing, final String userId, final String pageNo,
			final String addTime) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The worker assigns data before sending the message, so the handler reads this
				// reply on the main thread.
				data = ServerApi.getInstance().getEnterpriseFocus(userId, pageNo, addTime);
				handler.sendEmptyMessage(INIT_DATA);
			}
		});
	}


	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case INIT_DATA:
				list_focus_comp.onRefreshComplete();
				if (data != null) {
					if ("0".equals(data.getResultCode())) {
						// 关注企业列表
						setAdapter(data.getData());
						// Unlike the other list, the end-of-data check uses the server's
						// resultCount rather than the size of the returned list.
						int size = Integer.parseInt(data.getResultCount());
						// A count below page.getCurrentCount(), including zero, takes this branch,
						// so the size == 0 branch below never runs.
						if (size < page.getCurrentCount()) {
							// 没有更多的数据了
							NoMoreDataView = View.inflate(context, R.layout.no_more_data_view, null);
							((ListView) list_focus_comp.getRefreshableView()).addFooterView(NoMoreDataView);
							list_focus_comp.setMode(Mode.PULL_FROM_START);
						} else if (size == 0) {
							// 没有更多的数据了
							list_focus_comp.setMode(Mode.PULL_FROM_START);
						} else {
							list_focus_comp.setMode(Mode.BOTH);
						}
					} else {
						setAdapter(new ArrayList<MyAttention_Info>());
						list_focus_comp.setMode(Mode.PULL_FROM_START);
					}
				} else {
					list_focus_comp.setMode(Mode.PULL_FROM_START);
				}
				empty.setText(R.string.no_focus_comp);
				break;
				case FOLLOWIMG:
					// focusInfo is written by onFollowImgClick's worker; the row at item is
					// removed only for result code "0".
					if (focusInfo != null && "0".equals(focusInfo.getResultCode())) {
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
			//自动刷新
				@Override
				public void run() {
					// Re-posts itself every 100 ms until the list can auto-refresh, then starts
					// the refresh listener.
					if (list_focus_comp.canAutoFresh()) {
						refreshHandler.removeCallbacks(this);
						list_focus_comp.setRefreshing(true);
					} else {
						refreshHandler.postDelayed(this, 100);
					}	
		};
	};
	
	@Override
	protected void didLoginSuccess() {
		
	}

	@Override
	protected void initView() {
		list_focus_comp.setEmptyView(empty);
	}
	
	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		list_focus_comp.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down and any other trigger reset to page one and remove the end-of-list
				// footer; pull-up asks for the next page.
				if (refreshView.isHeaderShown()) {
					if (NoMoreDataView != null) {
						((ListView) list_focus_comp.getRefreshableView()).removeFooterView(NoMoreDataView);
						NoMoreDataView = null;
					}
					page.setPageNo(1);
					getEnterpriseFocus(false, userId, page.getPageNo() + "", "xx");
				} else if (refreshView.isFooterShown()) {
					page.setPageNo(page.getPageNo() + 1);
					// Next-page requests pass the add time of the first loaded row. Pull-up is
					// reachable only in BOTH mode, which is set after a successful load.
					String addTime = adapter.getDataList().get(0).getAddTime();
					getEnterpriseFocus(false, userId, page.getPageNo() + "", addTime);
				} else {
					if (NoMoreDataView != null) {
						((ListView) list_focus_comp.getRefreshableView()).removeFooterView(NoMoreDataView);
						NoMoreDataView = null;
					}
					page.setPageNo(1);
					getEnterpriseFocus(false, userId, page.getPageNo() + "", "xx");
				}

			}
		});
		
		list_focus_comp.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				List<MyAttention_Info> dataList = adapter.getDataList();
				// Taps are offset by one row, so position 1 maps to data index 0; the position
				// equal to the row count plus two is ignored.
				if (dataList.size() + 2 != position) {
					// 跳转企业详情
					String enterpiseId = dataList.get(position - 1).getEnterpriseId();
					//当前（被观察）item位置
					currentClickItem = position -1;
					Intent intent = new Intent(getActivity(), CompDetailActivity.class);
					intent.putExtra("enterpriseId", enterpiseId);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
				}

			}
		});
	}

	private void setAdapter(List<MyAttention_Info> data) {
		if (adapter == null) {
			adapter = new UserFocusCompAdapter(data, context);
			// The delegate is set once, when the adapter is created, which routes follow-icon taps
			// to onFollowImgClick.
			adapter.setDelegate(this);
			list_focus_comp.setAdapter(adapter);
		} else {
			adapter.setDataList(data);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFollowImgClick(final int position) {
	    TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
	    	// item is written on the worker thread before the message is sent, so the FOLLOWIMG
	    	// case removes this row.
	    	item = position;
			// Status "1" with objectType "2" is sent as given for the selected enterprise.
			String status = "1";
	        focusInfo = ServerApi.getInstance().addJobFocus(userId,adapter.getDataList().get(position).getEnterpriseId(), objectType, status);
	        handler.sendEmptyMessage(FOLLOWIMG);
			}
	    });
		
	}

	
}
