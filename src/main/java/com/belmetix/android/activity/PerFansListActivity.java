/*
 * Shows the fans of an object, whose id and type come from the launching intent's OBJID and
 * OBJTYPE extras, in a pull-to-refresh list, and lets a logged-in user follow or unfollow each
 * fan. Network calls run on TaskExecutor threads, store their result in the fansListInfo or
 * focusInfo field, and then post a message code to the main-thread handler, which updates the
 * adapter, the list mode and the progress bar. Loading starts in initData, which waits until the
 * list can auto-refresh and then sets it refreshing; onRefresh picks page one or the next page.
 * Follow clicks arrive through the adapter delegate, and users who are not logged in get a dialog
 * that leads to the login screen.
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
import com.belmetix.android.adapter.PerFansListAdapter;
import com.belmetix.android.adapter.PerFansListAdapter.FansListAdapterDelegate;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.FansListInfo;
import com.belmetix.android.bean.FansListInfo.FansListInfoData;
import com.belmetix.android.bean.FocusInfo;
import com.belmetix.android.bean.PageInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.CustomAlertDialog;
import unnamed.DensityUtil;
import unnamed.ImageLoaderHelper;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.TextToast;
import unnamed.UserHelper;

/**
 * 粉丝列表
 * 
 */
public class PerFansListActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, FansListAdapterDelegate,OnRefreshListener<ListView> {

	private LinearLayout ll_left; // 返回
	private ImageView iv_left; // 返回

	private TextView title; // 标题
	private LinearLayout top_progress; // 请求网络进度条
	private PullToRefreshListView fans_list_listview; // 对象关注的粉丝列表
	private TextView include_empty_view; // 无查询数据

	/**
	 * Written by the worker thread in getObjectFansList and read by the handler after
	 * GET_FANS_ONLINE_SUCCESS arrives.
	 */
	private FansListInfo fansListInfo; // 获取用户粉丝列表返回数据
	/**
	 * Written by the worker thread in updUserFocus and read by the handler when
	 * UPD_FOCUS_ONLINE_SUCCESS is handled.
	 */
	private FocusInfo focusInfo; // 关注用户返回数据

	private PerFansListAdapter fansListAdapter; // 对象关注的粉丝列表adapter
	private ImageLoaderHelper imageLoader; // 图片加载类
	private PageInfo pageInfo; // 针对下拉刷新数据,记录当前要加载的是第几页
	/**
	 * Footer shown when a short page arrives; it is removed and set to null before any reload from
	 * page one, so at most one footer is attached.
	 */
	private View NoMoreDataView;

	/**
	 * Message codes for the handler below; the worker threads send only these codes, so every UI
	 * change happens on the main thread.
	 */
	private final int VISIBLE_PROGRESS = 1;
	private final int GONE_PROGRESS = 2;
	private final int GET_FANS_ONLINE_SUCCESS = 3;
	private final int UPD_FOCUS_ONLINE_SUCCESS = 4;

	private CustomAlertDialog myAlertDialog;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VISIBLE_PROGRESS:
				top_progress.setVisibility(View.VISIBLE);
				break;
			case GONE_PROGRESS:
				top_progress.setVisibility(View.GONE);
				break;
			case GET_FANS_ONLINE_SUCCESS:
				fans_list_listview.onRefreshComplete();
				if (fansListInfo != null) {
					if (fansListInfo.getResultCode().equals("0")) {
						List<FansListInfoData> datas = fansListInfo.getData();
						int size = datas.size();

						// The mode follows the page size. If getCurrentCount returned 10, a page
						// of 4 rows disables pulling from the end and adds the no-more-data
						// footer. An empty page only disables pulling from the end. A full page of
						// 10 allows pulling from both ends.
						if (size> 0 && size < pageInfo().getCurrentCount()) {
							fans_list_listview.setMode(Mode.PULL_FROM_START);
							NoMoreDataView = View.inflate(context, R.layout.no_more_data_view,null);
							fans_list_listview.getRefreshableView().addFooterView(NoMoreDataView);
						}
						else if( size == 0) {
							fans_list_listview.setMode(Mode.PULL_FROM_START);
						}
						else {
							fans_list_listview.setMode(Mode.BOTH);
						}
						fansListAdapter.setDatas(datas);
						fansListAdapter.notifyDataSetChanged();
					} else {
						fansListAdapter.setDatas(new ArrayList<FansListInfoData>());
						fansListAdapter.notifyDataSetChanged();
						fans_list_listview.setMode(Mode.PULL_FROM_START);
					}

				} else {
					fans_list_listview.setMode(Mode.PULL_FROM_START);
				}
				// The placeholder in the message is replaced before the text is put into the empty
				// view, which the list shows when it has no rows.
				include_empty_view.setText("抱歉，没有查询到相关XXX的信息。".replace("XXX", "粉丝"));
				break;
			case UPD_FOCUS_ONLINE_SUCCESS:
				if (null != focusInfo) {
					if (focusInfo.getResultCode().equals("0")) {
						// The flag sent with the message is the flag the row had before the click.
						// Each branch moves it to its paired state: 00 to xx, 02 to 01, 01 to 02,
						// and xx to 00.
						String flag = (String) msg.obj;
						int position = msg.arg1;
						if (flag.equals("00")) {
							TextToast.show(context, "已取消关注");
							
							((FansListInfoData) fansListAdapter.getDatas().get(position)).setFlag("xx");
							fansListAdapter.notifyDataSetChanged();
							
						} else if (flag.equals("02")) {
							TextToast.show(context, "已取消关注");
							fansListAdapter.notifyDataSetChanged();
							((FansListInfoData) fansListAdapter.getDatas().get(position)).setFlag("01");
						} else if (flag.equals("01")) {
							TextToast.show(context, "已添加关注");
							fansListAdapter.notifyDataSetChanged();
							((FansListInfoData) fansListAdapter.getDatas().get(position)).setFlag("02");
						}
						else if (flag.equals("xx"))
						{
							((FansListInfoData) fansListAdapter.getDatas().get(position)).setFlag("00");
							TextToast.show(context, "已添加关注");
							fansListAdapter.notifyDataSetChanged();
						}
					} else {
						TextToast.show(context, "网络繁忙，请稍后重试。");
					}
				}
				// The progress bar is hidden whatever the result, which undoes the
				// VISIBLE_PROGRESS sent by updUserFocus.
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			default:
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_fans_list);
		// The layout is set before super.onCreate, so it is already in place during any setup the
		// base class runs there.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		title = (TextView) findViewById(R.id.title);
		top_progress = (LinearLayout) findViewById(R.id.top_progress);
		fans_list_listview = (PullToRefreshListView) findViewById(R.id.data_list_listview);
		// The list views are looked up before the adapter is attached. The adapter reports
		// follow-button taps back through onFollowImgClick.
		fansListAdapter = new PerFansListAdapter(context, options,imageLoader());
		fansListAdapter.setDelegate(this);
		fans_list_listview.setAdapter(fansListAdapter);
		include_empty_view = (TextView) findViewById(R.id.include_empty_view);
		fans_list_listview.setEmptyView(include_empty_view);
	}

	@Override
	protected void initView() {
		title.setText(getResources().getString(R.string.fans));
		iv_left.setImageResource(R.drawable.back);
	}

	/**
	 * Lazily creates the paging state on first use, so the handler and onRefresh can call it in
	 * any order.
	 */
	private PageInfo pageInfo() {
		if (null == pageInfo)
			pageInfo = new PageInfo();
		return pageInfo;
	}

	private ImageLoaderHelper imageLoader() {
		if (null == imageLoader)
			imageLoader = ImageLoaderHelper.getInstance();
		return imageLoader;
	}

	@Override
	protected void initData() {
		context = this;

		// The first load is posted instead of run directly, so it starts only after the
		// pull-to-refresh list is ready.
		refreshHandler.post(refreshaRunnable);
	}

	@Override
	protected void setListener() {
		top_progress.setOnClickListener(null);
		ll_left.setOnClickListener(this);
		fans_list_listview.setOnItemClickListener(this);
		// Passes false and true to PauseOnScrollListener, so image loading keeps running during
		// normal scrolls and pauses only during flings.
		fans_list_listview.setOnScrollListener(new PauseOnScrollListener(imageLoader(), false, true));// 滑动的时候是否暂停图片加载，此处不暂停
		fans_list_listview.setOnRefreshListener(this);
		
	}
	Handler refreshHandler = new Handler();
	// 等待列表可以自动刷新后再触发刷新
	Runnable refreshaRunnable =new Runnable(){

		@Override
		public void run() {
			// Polls every 100 ms until the list reports that it can auto-refresh, then sets it
			// refreshing. The refresh is then handled by onRefresh.
			if (fans_list_listview.canAutoFresh())
			{
				refreshHandler.removeCallbacks(this);
				fans_list_listview.setRefreshing(true);
			}
			else
			{
				refreshHandler.postDelayed(this, 100);
			}
			
		}
		
	};
	/***
	 * 获取粉丝列表
	 */
	private void getObjectFansList(final String addTime, final String pageNo) {
		// The object id and type are read from the intent on the calling thread. The request
		// itself runs on a TaskExecutor thread, and the reply reaches the UI only through the
		// handler message.
		final String objId = getIntent().getStringExtra("OBJID");
		final String objType = getIntent().getStringExtra("OBJTYPE");
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				String userId = UserHelper.getUserId();
				
				fansListInfo = ServerApi.createInstance().getObjectFansList(userId, objId, objType, pageNo, addTime);						
				handler.sendEmptyMessage(GET_FANS_ONLINE_SUCCESS);

			}
		});
	}

	@Override
	protected void onDestroy() {
		// Drops a pending list result so that it is not handled after the activity is destroyed.
		if (handler.hasMessages(GET_FANS_ONLINE_SUCCESS))
			handler.removeMessages(GET_FANS_ONLINE_SUCCESS);
		super.onDestroy();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling from the top resets to page one with "xx" as the time argument, and first
		// removes any no-more-data footer so that it can be added again later.
		if (refreshView.isHeaderShown()) {// 是否是头部可见
			if( null != NoMoreDataView)
			{
				fans_list_listview.getRefreshableView().removeFooterView(NoMoreDataView );  
				NoMoreDataView = null;
			}
			pageInfo().setPageNo(1);
			getObjectFansList("xx",
					String.valueOf(pageInfo().getPageNo()));
		} else if (refreshView.isFooterShown()) {// 是否底部可见
			// Loading more sends the next page number, using the addTime of the first adapter row
			// as the anchor. Pulling from the end is only enabled after a full, non-empty page, so
			// that row exists.
			pageInfo().setPageNo(pageInfo().getPageNo() + 1);
			getObjectFansList(((FansListInfoData) fansListAdapter.getDatas().get(0)).getAddTime(),
					String.valueOf(pageInfo().getPageNo()));
		}
		else
		{
			// Any other refresh, such as the automatic one started from initData, reloads page one
			// in the same way as pulling from the top.
			if( null != NoMoreDataView)
			{
				fans_list_listview.getRefreshableView().removeFooterView(NoMoreDataView );  
				NoMoreDataView = null;
			}
			pageInfo().setPageNo(1);
			getObjectFansList("xx",
					String.valueOf(pageInfo().getPageNo()));
		}
	}

	
	/***
	 * 关注用户
	 */
	private void updUserFocus(final String targetUserId, final String flag,
			final String focusType, final int position) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The progress bar is shown from the worker thread through the handler. The flag
				// and the row position travel in obj and arg1 so that the handler can update that
				// row.
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				String userId = ThisApp.instance().getUserData().getUserId();
				focusInfo = ServerApi.createInstance().updateUserFocus(userId,
						targetUserId, focusType);
				Message msg = Message.obtain();
				msg.obj = flag;
				msg.arg1 = position;
				msg.what = UPD_FOCUS_ONLINE_SUCCESS;
				handler.sendMessage(msg);

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<FansListInfo.FansListInfoData> list = fansListAdapter.getDatas();
		// Rows map to adapter indices shifted by one, so position 1 opens element 0. A click at
		// position size+2 is ignored.
		if (list.size() + 2 != position) {
			FansListInfo.FansListInfoData itemData = list.get(position - 1);
			Intent intent = null;
			String userid = itemData.getUserId();
			String userType = itemData.getUserType();
			String AuditFlag = itemData.getAuditFlag();
			// Agent-type users open HRDetailActivity with their name and image; all other users
			// open UserHomeActivity with only their id.
			if(UserHelper.isAgentType(userType,AuditFlag) )
			{
				intent = new Intent(context, HRDetailActivity.class);
				intent.putExtra("HR_ID", userid);
				intent.putExtra("HR_NAME", itemData.getNickName());
				intent.putExtra("HR_MOTTO", "");
				intent.putExtra("HR_IMG", itemData.getUserImg());
			}
			else
			{
				intent = new Intent(context, UserHomeActivity.class);
				intent.putExtra("USERIDB", userid);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.right_enter,R.anim.left_exit);
		}

	}
	@Override
	public void onFollowImgClick(int position) {
		// Maps the row's current flag to the request type: 00 and 02 send "1", while 01 and xx
		// send "0". The old flag goes along with the request so the handler can choose the new
		// one.
		if (checkLogin()) {
			List<FansListInfoData> tempDatas = fansListAdapter.getDatas();
			FansListInfo.FansListInfoData itemData = tempDatas.get(position);
			String targetUserId = itemData.getUserId();
			String flag = itemData.getFlag();
			String focusType = null;
			if (flag.equals("00")) {
				focusType = "1";
			} else if (flag.equals("02")) {
				focusType = "1";
			} else if (flag.equals("01")) {
				focusType = "0";
			}
			else if (flag.equals("xx")) {
				focusType = "0";
			}
			updUserFocus(targetUserId, flag, focusType, position);
		} else
			myAlertDialog().show();
	}

	@Override
	public void onBackPressed() {
		finishActivity();
	}

	private boolean checkLogin() {
		// A logged-in state is judged only by whether user data exists.
		return ThisApp.instance().getUserData() != null; // 已经登录
	}

	private CustomAlertDialog myAlertDialog() {
		// The dialog is built once and then reused. Its positive button opens LoginPhoneActivity.
		if (null == myAlertDialog) {
			myAlertDialog = new CustomAlertDialog(context).build()
					.setTitle("提示").setMessage("亲，你还没有登录，快去登录吧！")
					.setSize(DensityUtil.dip2px(context, 250.0F),DensityUtil.dip2px(context, 150.0F))
					.setNegativeButton("", null).setPositiveButton("马上去",new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,LoginPhoneActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.right_enter,R.anim.left_exit);
						}
					});
		}
		return myAlertDialog;
	}

	private void finishActivity() {
		this.finish();
		// The left_enter and right_exit animations reverse the right_enter and left_exit
		// animations used when opening screens from this list.
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_left:
			finishActivity();
			break;
		}
	}

	@Override
	protected void didLoginSuccess() {
		// After a login, clears the footer and reloads the current page number, not page one, so
		// the follow flags reflect the new user.
		if( null != NoMoreDataView)
		{
			fans_list_listview.getRefreshableView().removeFooterView(NoMoreDataView );  
			NoMoreDataView = null;
		}
		getObjectFansList("xx",
				String.valueOf(pageInfo().getPageNo()));
	}
}
