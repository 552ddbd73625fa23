/*
 * Shows a paged list of users, either fans or followed users depending on the "TYPE" extra, with
 * pull-to-refresh paging and a follow toggle on each row. Loading starts when initData posts a
 * runnable that waits until the list can auto-refresh and then calls setRefreshing, which leads to
 * onRefresh. onRefresh sets the page number and calls getAttentionFansList on a background
 * executor. That task stores the response in a field and signals the handler, which updates the
 * adapter and pull mode on the main thread. Follow clicks go through updUserFocus in the same way:
 * the response is stored in focusInfo, and a handler message carries the old flag and the row
 * index.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.belmetix.android.adapter.HRFocusAndFansAdapter;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.AttentionFansList;
import com.belmetix.android.bean.AttentionFansListInfo;
import com.belmetix.android.bean.FocusInfo;
import com.belmetix.android.bean.PageInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;
import unnamed.TextToast;
import unnamed.UserHelper;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.CustomAlertDialog;
import unnamed.ImageLoaderHelper;

/**
 *
 * 关注页面
 */
public class HRFansAndFocusListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HRFocusAndFansAdapter.HRFocusAndFansAdapterDelegate, PullToRefreshBase.OnRefreshListener<ListView> {
	
	private LinearLayout ll_left;
	private ImageView iv_left;
	private TextView title;
	private LinearLayout top_progress;
	/**
	 * Message codes for the handler: the first two show or hide the progress overlay, and the last
	 * two report that a background request has finished.
	 */
	private final int VISIBLE_PROGRESS = 1;
	private final int GONE_PROGRESS = 2;
	private final int GET_DATA_ONLINE_SUCCESS = 3;
	private final int UPD_FOCUS_ONLINE_SUCCESS = 4;
	/**
	 * Written by the list-loading background task just before it posts GET_DATA_ONLINE_SUCCESS,
	 * and read only in the handler.
	 */
	private AttentionFansList attentionFansList;
	private PageInfo pageInfo;
	private PullToRefreshListView data_list_listview;
	private HRFocusAndFansAdapter focusAndFansAdapter;
	/**
	 * Written by the follow-update task before it posts UPD_FOCUS_ONLINE_SUCCESS; the handler
	 * reads it to check the result code.
	 */
	private FocusInfo focusInfo;
	private ImageLoaderHelper imageLoader;
	private View NoMoreDataView;
	/**
	 * Also sent to the server as the list type and used to pick the empty-view text after each
	 * load.
	 */
	private String currentType = "1";//默认是粉丝 1 是粉丝 0是关注
	private TextView include_empty_view;
	private CustomAlertDialog myAlertDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_fans_list);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		title = (TextView) findViewById(R.id.title);
		top_progress = (LinearLayout) findViewById(R.id.top_progress);
		data_list_listview = (PullToRefreshListView) findViewById(R.id.data_list_listview);
		// Goes through imageLoader() so the lazily created helper is shared with the scroll
		// listener registered later in setListener.
		focusAndFansAdapter = new HRFocusAndFansAdapter(context, options,imageLoader());
		focusAndFansAdapter.setDelegate(this);
		data_list_listview.setAdapter(focusAndFansAdapter);
		include_empty_view = (TextView) findViewById(R.id.include_empty_view);
		// The empty view appears whenever the adapter has no rows; its text is set in the handler
		// after each load.
		data_list_listview.setEmptyView(include_empty_view);
	}


	@Override
	protected void initView() {
		Intent intent = getIntent();
		if (intent != null) {
			currentType = intent.getStringExtra("TYPE");
		}
		if (currentType.equals("0")) {//0：关注  1：粉丝
			title.setText(getResources().getString(R.string.focus));
		}else {
			title.setText(getResources().getString(R.string.fans));
		}
		iv_left.setImageResource(R.drawable.back);
	}

	/**
	 * Lazily created page state: onRefresh resets or increments the page number, and the handler
	 * compares each result size with getCurrentCount.
	 */
	private PageInfo pageInfo() {
		if (pageInfo == null) {
			pageInfo = new PageInfo();
		}
		return pageInfo;
	}
	
	private ImageLoaderHelper imageLoader() {
		if (imageLoader == null) {
			imageLoader = ImageLoaderHelper.getInstance();
		}
		return imageLoader;
	}
	
	@Override
	protected void initData() {
		// context must be set before the refresh starts, because the handler, toasts and login
		// dialog all use it.
		context = this;
		// Posted rather than run directly, because the runnable keeps retrying until the list is
		// ready to show a refresh.
		refreshHandler.post(refreshaRunnable);
	}
	
	@Override
	protected void setListener() {
		// Setting even a null listener marks the overlay clickable, so while it is visible it
		// absorbs taps that would otherwise reach views behind it.
		top_progress.setOnClickListener(null);
		ll_left.setOnClickListener(this);
		data_list_listview.setOnItemClickListener(this);
		// With these flags, image loading pauses only while the list is flinging, not during a
		// slow scroll.
		data_list_listview.setOnScrollListener(new PauseOnScrollListener(imageLoader(), false, true));
		data_list_listview.setOnRefreshListener(this);
	}


	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VISIBLE_PROGRESS:
				top_progress.setVisibility(View.VISIBLE);
				break;

			case GONE_PROGRESS:
				top_progress.setVisibility(View.GONE);
				break;

			case GET_DATA_ONLINE_SUCCESS:
				// The refresh animation is ended first, whatever the result.
				data_list_listview.onRefreshComplete();
				if (attentionFansList != null) {
					if (attentionFansList.getResultCode().equals("0")) {
						List<AttentionFansListInfo> dataList = attentionFansList.getData();
						int dataLength = dataList.size();
						// Chooses the pull mode from the page size. For example, with a count of
						// 10 and 4 rows returned, the page is short, so pulling from the end is
						// turned off and a "no more data" footer is added. With 0 rows only
						// pull-down remains. With 10 or more rows both directions stay enabled.
						if (dataLength > 0 && dataLength < pageInfo().getCurrentCount()) {
							data_list_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							NoMoreDataView = View.inflate(context, R.layout.no_more_data_view, null);
							((ListView)data_list_listview.getRefreshableView()).addFooterView(NoMoreDataView);
						}else if (dataLength == 0) {
							data_list_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}else {
							data_list_listview.setMode(PullToRefreshBase.Mode.BOTH);
						}
						focusAndFansAdapter.setDatas(dataList);
						focusAndFansAdapter.notifyDataSetChanged();
					} else {
						// A non-"0" result code empties the list so the empty view shows.
						focusAndFansAdapter.setDatas(new ArrayList<AttentionFansListInfo>());
						focusAndFansAdapter.notifyDataSetChanged();
						data_list_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				} else {
					// If no response object was stored, only pull-down stays enabled and the
					// adapter is left unchanged.
					data_list_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				if (currentType.equals("1")) {
					include_empty_view.setText("抱歉，没有查询到相关XXX的信息。".replace("XXX", "粉丝"));
				}else {
					include_empty_view.setText("抱歉，没有查询到相关XXX的信息。".replace("XXX", "关注"));
				}
				
				break;

			// Pairs with onFollowImgClick: "00" and "02" were sent as "1" (cancel), "01" and "xx"
			// as "0" (follow). Each branch sets the opposite flag of the pair, for example "00"
			// becomes "xx" and "xx" becomes "00".
			case UPD_FOCUS_ONLINE_SUCCESS:
				if (focusInfo != null) {
					if (focusInfo.getResultCode().equals("0")) {
						String getFocusFlag = (String) msg.obj;//原来的关注状态
						int position = msg.arg1;
						if (getFocusFlag.equals("00")) {//取消关注-->xx
							TextToast.show(context, "已取消关注");
							AttentionFansListInfo bean = focusAndFansAdapter.getDatas().get(position);
							bean.setFollowFlag("xx");
							focusAndFansAdapter.notifyDataSetChanged();
						}else if (getFocusFlag.equals("02")) {//取消关注-->01
							TextToast.show(context, "已取消关注");
							focusAndFansAdapter.notifyDataSetChanged();
							AttentionFansListInfo bean = focusAndFansAdapter.getDatas().get(position);
							bean.setFollowFlag("01");
						}else if (getFocusFlag.equals("01")) {//添加关注-->02
							TextToast.show(context, "已添加关注");
							focusAndFansAdapter.notifyDataSetChanged();
							AttentionFansListInfo bean = focusAndFansAdapter.getDatas().get(position);
							bean.setFollowFlag("02");
						}else if (getFocusFlag.equals("xx")) {//添加关注-->00
							AttentionFansListInfo bean = focusAndFansAdapter.getDatas().get(position);
							bean.setFollowFlag("00");
							TextToast.show(context, "已添加关注");
							focusAndFansAdapter.notifyDataSetChanged();
						}
					} else {
						TextToast.show(context, "网络繁忙，请稍后重试。");
					}
				}
				// The progress overlay is hidden after every update result, including a failed
				// code or a null focusInfo.
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			default:
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			}
		}
	};
	
	//得到关注用户/粉丝列表
	private void getAttentionFansList(final String pageNo){
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				String currentUserID = UserHelper.getUserId();
				// Both IDs are read on the background thread; OBJID names whose list is requested.
				String currentObjID = getIntent() != null ? getIntent().getStringExtra("OBJID") : "";
				// The request runs synchronously inside the executor task, and its result is
				// stored before the message is sent so the handler sees it.
				attentionFansList = ServerApi.createInstance().getAttentionFansList(currentUserID,currentObjID,currentType,pageNo);
				handler.sendEmptyMessage(GET_DATA_ONLINE_SUCCESS);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	Handler refreshHandler = new Handler();
	
	Runnable refreshaRunnable = new Runnable() {
		@Override
		public void run() {
			// Polls every 100 ms until the list can auto-refresh. setRefreshing(true) then shows
			// the header and calls onRefresh; removeCallbacks drops any repeat that is still
			// pending.
			if (data_list_listview.canAutoFresh() == true) {
				refreshHandler.removeCallbacks(this);
				data_list_listview.setRefreshing(true);
			}else {
				refreshHandler.postDelayed(this, 100);
			}
		}
	};

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A header pull, and any refresh that is neither header nor footer such as the automatic
		// first one, restarts at page 1 and removes the "no more data" footer. A footer pull
		// advances the page, for example from 2 to 3.
		if (refreshView.isHeaderShown()) {
			if (NoMoreDataView != null) {
				data_list_listview.getRefreshableView().removeFooterView(NoMoreDataView);
				NoMoreDataView = null;
			}
			pageInfo().setPageNo(1);
			getAttentionFansList(String.valueOf(pageInfo().getPageNo()));
		} else if(refreshView.isFooterShown()){
			pageInfo().setPageNo(pageInfo().getPageNo() + 1);
			getAttentionFansList(String.valueOf(pageInfo().getPageNo()));
		}else {
			if (NoMoreDataView != null) {
				data_list_listview.getRefreshableView().removeFooterView(NoMoreDataView);
				NoMoreDataView = null;
			}
			pageInfo().setPageNo(1);
			getAttentionFansList(String.valueOf(pageInfo().getPageNo()));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<AttentionFansListInfo> datasList = focusAndFansAdapter.getDatas();
		// Positions include the pull-to-refresh header, so data row i sits at position i+1. With 5
		// rows, position 3 opens row 2, while position 7 is ignored.
		if (datasList.size() + 2 != position) {
			AttentionFansListInfo attentionFansListInfo = datasList.get(position - 1);
			String userIDB = attentionFansListInfo.getUserIdB();
			Intent intent = new Intent(context, UserHomeActivity.class);
			intent.putExtra("USERIDB", userIDB);
			startActivity(intent);
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
		}
	}
	
	//更新用户关注
	private void updUserFocus(final String userIDB,final String followFlag,final String newFlag,final int position){
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Progress is shown through the handler because this code runs off the main
				// thread.
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				String currentUserID = ThisApp.instance().getUserData().getUserId();
				focusInfo = ServerApi.createInstance().updateUserFocus(currentUserID,userIDB,newFlag);//0:关注1:取消关注
				// The old flag and the row index travel with the message, so the handler knows
				// which transition to apply and which row to update.
				Message msg = Message.obtain();
				msg.obj = followFlag;
				msg.arg1 = position;
				msg.what = UPD_FOCUS_ONLINE_SUCCESS;
				handler.sendMessage(msg);
			}
		});
	}
	
	//点击关注按钮
	@Override
	public void onFollowImgClick(int followImgviewIndex) {
		if (checkLogin()) {//已经登陆
			AttentionFansListInfo bean = focusAndFansAdapter.getDatas().get(followImgviewIndex);
			String userIDB = bean.getUserIdB();
			String followFlag = bean.getFollowFlag();
			String newFlag = null;
			// Any flag outside these four leaves newFlag null, and the request is still sent with
			// it.
			if (followFlag.equals("00") || followFlag.equals("02")) {
				newFlag = "1";//取消关注 
			}else if(followFlag.equals("01") || followFlag.equals("xx")){
				newFlag = "0";//添加关注  
			}
			updUserFocus(userIDB, followFlag, newFlag, followImgviewIndex);
		}else {//未登录
			// When the user is not logged in, no request is made and the login prompt is shown
			// instead.
			myAlertDialog().show();
		}
	}

	@Override
	public void onBackPressed() {
		// Back uses the same reverse slide animation as the top-left button.
		finishActivity();
	}
	
	private boolean checkLogin() {
		// A user counts as logged in only when the app holds user data.
		return ThisApp.instance().getUserData() != null;
	}
	
	/**
	 * The dialog is built once and reused; its positive button opens the phone login screen.
	 */
	private CustomAlertDialog myAlertDialog() {
		if (myAlertDialog == null) {
			myAlertDialog = new CustomAlertDialog(context).build()
					.setTitle("提示").setMessage("亲，你还没有登录，快去登录吧！")
					.setSize(DensityUtil.dp2px(context, 250), DensityUtil.dp2px(context, 150))
					.setNegativeButton("", null)
					.setPositiveButton("马上去", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context,LoginPhoneActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
								}
							});
		}
		return myAlertDialog;
	}
	
	private void finishActivity() {
		finish();
		// The animation is set right after finish so the exit slides the opposite way from how
		// screens open here.
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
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
	protected void didLoginSuccess() {
		// After login the current page number is fetched again rather than page 1; for example,
		// after paging to 3, page 3 is requested.
		if (NoMoreDataView != null) {
			data_list_listview.getRefreshableView().removeFooterView(NoMoreDataView);
			NoMoreDataView = null;
		}
		getAttentionFansList(String.valueOf(pageInfo().getPageNo()));
	}
	
}
