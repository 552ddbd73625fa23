/*
 * Lists comment entries fetched for the logged-in user in a pull-to-refresh list and opens related
 * screens when parts of a row are tapped. Loading starts when a runnable is posted. It waits until
 * the list can auto-refresh, then triggers the refresh listener, which picks a page and fetches it
 * on a background executor. The worker stores the response in a shared field and signals the
 * main-thread handler. The handler sets the pull modes, adds a no-more-data footer after a short
 * page and gives the rows to the adapter. Leaving the screen sends a broadcast that marks comments
 * as read.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.adapter.MsgCmmtAdapter;
import com.belmetix.android.adapter.MsgCmmtAdapter.MsgCmmtAdapterDelegate;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.PageInfo;
import com.belmetix.android.bean.UserCmmtListInfo;
import com.belmetix.android.bean.UserCmmtListInfo.UserCmmtListInfoData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.UserHelper;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.ImageLoaderHelper;

public class UserMsgCmmtListActivity extends BaseActivity implements
		OnClickListener, MsgCmmtAdapterDelegate,
		OnRefreshListener<ListView> {
	private PullToRefreshListView user_cmmt_list_listview;
	private LinearLayout ll_left;
	private TextView title, tv_empty_msg;
	private ImageView iv_left, iv_logo;
	/**
	 * This is non-null only while the no-more-data footer is attached. A refresh from the top
	 * removes the footer and clears this field, so the footer is never added twice.
	 */
	private View NoMoreDataView;
	private PageInfo pageInfo;
	private LinearLayout include_empty_view_with_img;
	/**
	 * The background task writes this field and the handler reads it. The handler reads it only
	 * after the worker's message arrives.
	 */
	private UserCmmtListInfo userCmmtListInfo;
	private ImageLoaderHelper imageLoader;
	private MsgCmmtAdapter adapter;

	private static final int GET_CMMTS_ONLINE_SUCCESS = 1;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_CMMTS_ONLINE_SUCCESS:
				user_cmmt_list_listview.onRefreshComplete();
				if (userCmmtListInfo != null) {
					// A result code of "0" means success. Any other code clears the list and
					// allows only pull-from-top.
					if ("0".equals(userCmmtListInfo.getResultCode())) {
						List<UserCmmtListInfoData> datas = userCmmtListInfo
								.getData();
						int size = datas.size();
						// A non-empty page shorter than the page size is the last page. For
						// example, if the size were 10 and 4 rows came back, the footer is shown
						// and pulling up is turned off.
						if (size > 0
								&& size < pageInfo().getCurrentCount()) {
							NoMoreDataView = View.inflate(context,
									R.layout.no_more_data_view, null);
							((ListView) user_cmmt_list_listview
									.getRefreshableView())
									.addFooterView(NoMoreDataView);
							user_cmmt_list_listview.setMode(Mode.PULL_FROM_START);
						} else {
							if (size == 0) {
								user_cmmt_list_listview.setMode(Mode.PULL_FROM_START);
							} else {
								// A full page may have more rows after it, so both directions are
								// enabled and pulling up loads the next page.
								user_cmmt_list_listview.setMode(Mode.BOTH);
							}
						}
						// The response rows replace the adapter's data; they are not appended.
						adapter.setDatas(datas);
						adapter.notifyDataSetChanged();
					} else {
						adapter.setDatas(new ArrayList<UserCmmtListInfoData>());
						adapter.notifyDataSetChanged();
						user_cmmt_list_listview
								.setMode(Mode.PULL_FROM_START);
					}
				} else {
					user_cmmt_list_listview.setMode(Mode.PULL_FROM_START);
				}
				// Sets the empty-state image and text after every response. The list shows that
				// view while the adapter is empty.
				setEmptyView();
				break;
			}
		}
	};
	
	Handler refreshHandler = new Handler();
	
	Runnable refreshaRunnable = new Runnable() {
		
		@Override
		public void run() {
			// The list may not be ready right after creation. This check polls every 100 ms until
			// canAutoFresh is true, then starts a refresh, which calls onRefresh.
			if(user_cmmt_list_listview.canAutoFresh()){
				// Drops any copy of this runnable still queued, for example from a second post by
				// onNewIntent, so only one refresh starts.
				refreshHandler.removeCallbacks(this);
				user_cmmt_list_listview.setRefreshing(true);
			}else{
				refreshHandler.postDelayed(this, 100);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_cmmt_list);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		tv_empty_msg = (TextView) findViewById(R.id.tv_empty_msg);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		include_empty_view_with_img = (LinearLayout) findViewById(R.id.include_empty_view_with_img);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		title = (TextView) findViewById(R.id.title);
		user_cmmt_list_listview = (PullToRefreshListView) findViewById(R.id.user_cmmt_list_listview);
		user_cmmt_list_listview.setEmptyView(include_empty_view_with_img);
		adapter = new MsgCmmtAdapter(context, options, imageLoader());
		adapter.setDelegate(this);
		user_cmmt_list_listview.setAdapter(adapter);
	}

	@Override
	protected void initView() {
		title.setText(getResources().getString(R.string.comment));
		iv_left.setImageResource(R.drawable.back);
	}

	@Override
	protected void initData() {
		context = this;
		refreshHandler.post(refreshaRunnable);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When a reused activity receives a new intent, it reloads from page 1 the same way as on
		// creation.
		refreshHandler.post(refreshaRunnable);
	}

	private void setEmptyView() {
		iv_logo.setImageResource(R.drawable.no_data);
		tv_empty_msg.setText(getResources()
				.getString(R.string.no_cmmt_hint));
	}

	private void getUserCmmtInfo(final String pageNo, final String addTime) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				String userId = ThisApp.instance().getUserData().getUserId();
				// Runs off the main thread. The handler is signalled every time, even if the call
				// returns null; in that case only pull-from-top stays enabled.
				userCmmtListInfo = ServerApi.getInstance().getUserCmmtInfo(userId, pageNo, addTime);
				handler.sendEmptyMessage(GET_CMMTS_ONLINE_SUCCESS);
			}
		});
	}

	@Override
	protected void setListener() {
		ll_left.setOnClickListener(this);
		user_cmmt_list_listview.setOnScrollListener(new PauseOnScrollListener(
				imageLoader(), false, true));
		user_cmmt_list_listview.setOnRefreshListener(this);
	}

	@Override
	protected void didLoginSuccess() {

	}

	private ImageLoaderHelper imageLoader() {
		if (imageLoader == null) {
			imageLoader = ImageLoaderHelper.getInstance();
		}
		return imageLoader;
	}

	private void goToUserHomePage(String userIdB) {
		Intent intent = new Intent(context, UserHomeActivity.class);
		intent.putExtra("USERIDB", userIdB);
		startActivity(intent);
		overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
	}

	private PageInfo pageInfo() {
		if (pageInfo == null) {
			pageInfo = new PageInfo();
		}
		return pageInfo;
	}

	private void finishActivity() {
		UserMsgCmmtListActivity.this
				.sendBroadcast(new Intent(
						"com.belmetix.cmmt_had_read"));// 标识评论已读广播
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

	@Override
	public void onBackPressed() {
		finishActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finishActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling down and the programmatic refresh both restart at page 1 and remove the footer,
		// so a later short page can add it again.
		if (refreshView.isHeaderShown()) {
			if (NoMoreDataView != null) {
				user_cmmt_list_listview.getRefreshableView()
						.removeFooterView(NoMoreDataView);
				NoMoreDataView = null;
			}
			pageInfo().setPageNo(1);
			getUserCmmtInfo(String.valueOf(pageInfo().getPageNo()), "xx");
		} else if (refreshView.isFooterShown()) {
			// Loading more increments the page and sends the add time of the first listed row. The
			// handler enables pulling up only after a full non-empty page, so row 0 exists here.
			pageInfo().setPageNo(pageInfo().getPageNo() + 1);
			getUserCmmtInfo(String.valueOf(pageInfo().getPageNo()), adapter
					.getDatas().get(0).getAddTime());
		} else {
			if (NoMoreDataView != null) {
				user_cmmt_list_listview.getRefreshableView()
						.removeFooterView(NoMoreDataView);
				NoMoreDataView = null;
			}
			pageInfo().setPageNo(1);
			getUserCmmtInfo(String.valueOf(pageInfo().getPageNo()), "xx");
		}
	}

	@Override
	public void didClickWriteCmmt(int position) {
		// Positions come from the adapter delegate and index the same list the adapter displays.
		UserCmmtListInfoData data = adapter.getDatas().get(position);
		Intent intent = new Intent(context,
				MsgCmmtDetailActivity.class);
		intent.putExtra("INFODATA", data);
		startActivity(intent);
		overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
	}

	@Override
	public void onRootUserNickameHeadClick(int position) {
		UserCmmtListInfoData data = adapter.getDatas().get(position);
		// Users judged to be agents, by user type and audit flag, open the HR detail screen with
		// an empty motto. All other users open the user home page.
		if (UserHelper.isAgentType(data.getUserType(), data.getAuditFlag())) {
			Intent intent = new Intent(context, HRDetailActivity.class);
			intent.putExtra("HR_ID", data.getUserId());
			intent.putExtra("HR_NAME", data.getUserName());
			intent.putExtra("HR_MOTTO", "");
			intent.putExtra("HR_IMG", data.getUserImg());
			startActivity(intent);
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
		} else {
			goToUserHomePage(data.getUserId());
		}
	}

	@Override
	public void didClickLinkObj(int position) {
		UserCmmtListInfoData data = adapter.getDatas().get(position);
		Intent intent;
		// The link type picks the target screen: "01" opens the person detail, "02" the HR detail,
		// and any other type the company detail, which receives only the id.
		if (data.getLinkContentType().equals("01")) {
			intent = new Intent(context,
					PerDetailActivity.class);
			intent.putExtra("PID", data.getLinkObjId());
			intent.putExtra("PNAME", data.getLinkObjName());
			intent.putExtra("PSUMMARY", "");
			intent.putExtra("PIMG", data.getLinkObjImg());
			intent.putExtra("PSTORY", "");
		} else if (data.getLinkContentType().equals("02")) {// 个人
			intent = new Intent(context, HRDetailActivity.class);
			intent.putExtra("HR_ID", data.getLinkObjId());
			intent.putExtra("HR_NAME", data.getLinkObjName());
			intent.putExtra("HR_MOTTO", data.getLinkObjInfo());
			intent.putExtra("HR_IMG", data.getLinkObjImg());
		} else {// 企业
			intent = new Intent(context, CompDetailActivity.class);
			intent.putExtra("enterpriseId", data.getLinkObjId());
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
	}

}
