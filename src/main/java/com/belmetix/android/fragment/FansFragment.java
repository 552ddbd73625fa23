/*
 * Shows a paged, pull-to-refresh list of a user's fans, fetched with type "1". The list is either
 * the logged-in user's own or another user's, and each row has a follow toggle. Server calls run
 * as TaskExecutor tasks and store their results in the fields data and focusInfo. They then send a
 * message to handler, which rebinds the adapter, picks the pull mode and shows toasts on the main
 * thread. Loading starts when refreshaRunnable is posted (on resume, lazy load or a refresh
 * broadcast) and puts the list into its refreshing state, which runs the onRefresh listener.
 * Vertical drags on the list or its empty view ask the enclosing layout to scroll and broadcast
 * the matching scroll action.
 */
package com.belmetix.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.HRDetailActivity;
import com.belmetix.android.activity.LoginPhoneActivity;
import com.belmetix.android.activity.UserHomeActivity;
import com.belmetix.android.activity.UserHomeToFansAndFocusDelegate;
import com.belmetix.android.adapter.UserFansListAdapter;
import com.belmetix.android.adapter.UserFansListAdapter.UserFansAdapterDelegate;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.AttentionFansList;
import com.belmetix.android.bean.AttentionFansListInfo;
import com.belmetix.android.bean.FocusInfo;
import com.belmetix.android.bean.PageInfo;
import com.belmetix.android.fragment.base.BaseLazyFragment;
import com.belmetix.android.widget.MyScrollView2VerticalLinearLayoutDelegate;
import com.belmetix.android.widget.VerticalLL2ScrollViewDelegate;
import com.belmetix.android.widget.VerticalLinearLayoutForHrAndHome;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.List;

import unnamed.DensityUtil;
import unnamed.TextToast;
import unnamed.UserHelper;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.CustomAlertDialog;
import unnamed.ImageLoaderHelper;

public class FansFragment extends BaseLazyFragment implements OnTouchListener, OnItemClickListener,
		UserHomeToFansAndFocusDelegate, UserFansAdapterDelegate, VerticalLL2ScrollViewDelegate {

	public void setDelegate(FansFragmentDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * MYSELF when no USERIDB extra was given or it equals the logged-in id, otherwise OTHER; it
	 * decides receiver registration, the empty-view text, the host counter callbacks and the
	 * refresh broadcast.
	 */
	enum FocusDataType {
		MYSELF, OTHER
	};

	/**
	 * Host callbacks, bound in onAttach when the activity implements this. refreshHomePageInfo
	 * runs on header refreshes after the first one, and the counter methods run only in MYSELF
	 * mode.
	 */
	public interface FansFragmentDelegate {
		void refreshHomePageInfo();

		void fansAddFocusNum();

		void fansMinusFocusNum();
	}

	private static final int VISIBLE_PROGRESS = 0;
	private static final int GONE_PROGRESS = 1;
	private static final int INIT_DATA = 2;
	private static final int FOLLOWIMG = 3;

	private CustomAlertDialog myAlertDialog;

	/**
	 * Stays true until the first header-shown refresh, so the initial automatic load does not also
	 * ask the host to refresh its page info.
	 */
	private boolean once = true;
	/**
	 * Set once the view is inflated; lazyLoad does nothing until then.
	 */
	private boolean isPrepared;
	/**
	 * Shared by both touch listeners, so a drag is measured from the last ACTION_DOWN on either
	 * view.
	 */
	private float startY;
	private TextView fansview;
	private FrameLayout rootview;

	private String userIdB;
	private String type = "1";

	private AttentionFansList data;

	private FocusDataType focusDataType;
	private PullToRefreshListView fansScrollView;
	private FansFragmentDelegate delegate;
	private UserFansListAdapter adapter;

	private ImageLoaderHelper imageLoader = ImageLoaderHelper.getInstance();
	/**
	 * pageNo is reset to 1 on refresh and incremented on load-more; getCurrentCount is compared
	 * with the returned row count to detect the last page.
	 */
	private PageInfo page = new PageInfo();
	/**
	 * Footer added when a page returns fewer rows than the page size; cleared on refresh and after
	 * login so it is never added twice.
	 */
	private View NoMoreDataView;
	/**
	 * Written by the background update task and read in the FOLLOWIMG branch of handler.
	 */
	private FocusInfo focusInfo;

	private MyScrollView2VerticalLinearLayoutDelegate delegate2ll;

	public void setDelegate2ll(MyScrollView2VerticalLinearLayoutDelegate delegate2ll) {
		this.delegate2ll = delegate2ll;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fansfragment, container, false);
		isPrepared = true;
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads the list through the polling refresh runnable.
		refreshHandler.post(refreshaRunnable);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is registered only in MYSELF mode, so unregistering without this flag would
		// fail in OTHER mode.
		if (isReceiverReady) {
			context.unregisterReceiver(receiver);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the activity does not implement the interface, delegate stays null unless setDelegate
		// is called.
		if(activity instanceof FansFragmentDelegate){
			setDelegate((FansFragmentDelegate) activity);
		}
	}

	@Override
	protected void initControl() {
		rootview= (FrameLayout) findViewById(R.id.rootview);
		fansScrollView = (PullToRefreshListView) findViewById(R.id.fansScrollView);
		fansview = (TextView) findViewById(R.id.fansview);
		fansScrollView.setEmptyView(fansview);

		// The host activity must contain mylinearlayout of this type or the cast fails. The link
		// runs both ways: this fragment calls its scroll methods, and it calls back isAtTop and
		// setPadding.
		VerticalLinearLayoutForHrAndHome mylinearlayout = (VerticalLinearLayoutForHrAndHome) getActivity()
				.findViewById(R.id.mylinearlayout);
		setDelegate2ll(mylinearlayout);
		mylinearlayout.setDelegate(this);

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		Intent intent;
		{
			intent = getActivity().getIntent();
			userIdB = intent.getStringExtra("USERIDB");
		}

		// With no user logged in, userId becomes the literal "xx", so any USERIDB other than "xx"
		// gives OTHER mode.
		if (ThisApp.instance.getUserData() != null) {
			userId = ThisApp.instance.getUserData().getUserId();
		} else {
			userId = "xx";
		}

		if (userIdB == null || userIdB.equals(userId)) {
			focusDataType = FocusDataType.MYSELF;
		} else {
			focusDataType = FocusDataType.OTHER;
		}
		
		// Must run after focusDataType is set above, because registration depends on it.
		registerBroadcastReceiver();

	}

	private boolean isReceiverReady = false;

	/**
	 * Only the own-fans page listens; an OTHER page sends this same action after a follow change,
	 * so the own list reloads.
	 */
	private void registerBroadcastReceiver() {
		if (focusDataType == FocusDataType.MYSELF) {
			IntentFilter intentFilter2 = new IntentFilter("com.belmetix.refresh_att_fans_data");
			context.registerReceiver(receiver, intentFilter2);
			isReceiverReady = true;
		}
	}

	/**
	 * Any non-null broadcast re-posts the refresh runnable, which reloads page 1.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				refreshHandler.post(refreshaRunnable);
			}
		}
	};

	@Override
	protected void setListener() {

		fansScrollView.setOnItemClickListener(this);
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, false, true);
		fansScrollView.setOnScrollListener(listener);
		// Header pulls and manual refreshes both reset to page 1, scroll the outer layout and drop
		// the no-more-data footer. Only the header branch also refreshes host info; footer pulls
		// fetch the next page.
		fansScrollView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 刷新
				if (refreshView.isHeaderShown()) {
					delegate2ll.shouleScrollDown();
					Intent intent = new Intent("com.belmetix.should_scroll_up");
					context.sendBroadcast(intent);
					if (NoMoreDataView != null) {
						refreshView.getRefreshableView().removeFooterView(NoMoreDataView);
						NoMoreDataView = null;
					}
					if (!once) {
						delegate.refreshHomePageInfo();
					}
					once = false;
					page.setPageNo(1);
					getAttentionFansList(false, userId, userIdB, type, String.valueOf(page.getPageNo()));
				}
				// 加载更多
				else if (refreshView.isFooterShown()) {
					// Advances before the request; for example, pageNo 1 becomes 2 and "2" is
					// sent.
					page.setPageNo(page.getPageNo() + 1);
					getAttentionFansList(false, userId, userIdB, type, String.valueOf(page.getPageNo()));
				} else {
					delegate2ll.shouleScrollDown();
					Intent intent = new Intent("com.belmetix.should_scroll_up");
					context.sendBroadcast(intent);
					if (NoMoreDataView != null) {
						refreshView.getRefreshableView().removeFooterView(NoMoreDataView);
						NoMoreDataView = null;
					}
					page.setPageNo(1);
					getAttentionFansList(false, userId, userIdB, type, String.valueOf(page.getPageNo()));
				}

			}
		});

		fansview.setOnTouchListener(this);

		// An upward drag of more than 10 px, e.g. down at y=300 and moved to y=285 (moveY -15),
		// while the outer layout is not at top, makes it scroll up and broadcasts
		// should_scroll_down. Returning false lets the list still scroll.
		fansScrollView.getRefreshableView().setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startY = event.getY();
					break;

				case MotionEvent.ACTION_MOVE:
					int moveY = (int) (-startY + event.getY());
					if (moveY < -10 && !isAtTop) {
						delegate2ll.shouleScrollUp();
						Intent intent = new Intent("com.belmetix.should_scroll_down");
						context.sendBroadcast(intent);
					}
					break;
				}
				return false;
			}
		});

	}

	@Override
	protected void lazyLoad() {
		// isVisible comes from the base class; the load runs only when the view exists and the
		// page is shown.
		if (!isPrepared || !isVisible) {
			return;
		} else {
			refreshHandler.post(refreshaRunnable);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one ahead of adapter indexes, and position count+2 is ignored. With 5
		// rows, position 3 opens row 2 and position 7 does nothing.
		int count = adapter.getDataList().size();
		if (count + 2 != position) {
			AttentionFansListInfo info = adapter.getDataList().get(position - 1);
			String useridB = info.getUserIdB();
			Intent intent;
			// Agent-type users open the HR detail screen with their name and image; all others
			// open a user home page keyed by USERIDB.
			if (UserHelper.isAgentType(info.getUserType(), info.getAuditFlag())) {
				intent = new Intent(context, HRDetailActivity.class);
				intent.putExtra("HR_ID", useridB);
				intent.putExtra("HR_NAME", info.getNickName());
				intent.putExtra("HR_MOTTO", "");
				intent.putExtra("HR_IMG", info.getUserImg());
			} else {
				intent = new Intent(context, UserHomeActivity.class);
				intent.putExtra("USERIDB", useridB);
			}

			startActivityForResult(intent, 100);
			getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
		}
	}

	@Override
	public void onFollowImgClick(final int position) {
		if (checkLogin()) {
			TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					AttentionFansListInfo info = adapter.getDataList().get(position);
					String useridB = info.getUserIdB();
					String followFlag = info.getFollowFlag();
					String newFollowFlag = null;
					if (followFlag.equals("00") || followFlag.equals("02")) {
						newFollowFlag = "1";
					} else if (followFlag.equals("01") || followFlag.equals("xx")) {
						newFollowFlag = "0";
					}
					updUserFocus(useridB, followFlag, newFollowFlag, position);
				}
			});
		} else {
			myAlertDialog().show();
		}

	}

	/**
	 * Built on first use and reused; the positive button opens the phone login screen.
	 */
	private CustomAlertDialog myAlertDialog() {
		if (myAlertDialog == null) {
			myAlertDialog = new CustomAlertDialog(context).build().setTitle("提示")
					.setMessage("亲，你还没有登录，快去登录吧！")
					.setSize(DensityUtil.dip2px(context, 250), DensityUtil.dip2px(context, 150))
					.setNegativeButton("", null).setPositiveButton("马上去", new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, LoginPhoneActivity.class);
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
						}
					});
		}
		return myAlertDialog;
	}

	/**
	 * The old flag and row position travel in the Message, so handler knows which row to update
	 * and which toast to show.
	 */
	private void updUserFocus(final String userIdB, final String followFlag, final String newFollowFlag,
			final int position) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				// Needs a logged-in user, which onFollowImgClick checks before scheduling this.
				String userIdA = ThisApp.instance().getUserData().getUserId();
				focusInfo = ServerApi.getInstance().updateUserFocus(userIdA, userIdB, newFollowFlag);
				Message message = Message.obtain();
				message.obj = followFlag;
				message.arg1 = position;
				message.what = FOLLOWIMG;
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * Overwrites the shared data field; handler reads whatever the latest completed request
	 * stored.
	 */
	private void getAttentionFansList(final Boolean showProgress, final String userId, final String useridB,
			final String type, final String pageNo) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				data = ServerApi.getInstance().getAttentionFansList(userId, useridB, type, pageNo);
				handler.sendEmptyMessage(INIT_DATA);
			}
		});
	}

	/**
	 * The first call creates and binds the adapter and makes this fragment its delegate; later
	 * calls swap the list and notify.
	 */
	private void setAdapter(List<AttentionFansListInfo> dataList) {
		if (adapter == null) {
			adapter = new UserFansListAdapter(dataList, context, imageLoader);
			adapter.setDelegate(this);
			fansScrollView.setAdapter(adapter);
		} else {
			adapter.setDataList(dataList);
			adapter.notifyDataSetChanged();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_DATA:
				// Ending the refresh animation first means the pull indicator closes whatever the
				// result.
				fansScrollView.onRefreshComplete();

				if (data != null) {
					if ("0".equals(data.getResultCode())) {
						setAdapter(data.getData());

						int listSize = data.getData().size();
						setAdapter(data.getData());
						// If getCurrentCount were 10: 4 rows allow only pull-from-start and add
						// the end footer, 0 rows allow only pull-from-start, and 10 rows enable
						// BOTH so load-more can be pulled.
						if (listSize > 0 && listSize < page.getCurrentCount()) {
							fansScrollView.setMode(Mode.PULL_FROM_START);

							int footerCount = ((ListView) fansScrollView.getRefreshableView()).getFooterViewsCount();
							// Adds the end footer only while the list holds fewer than two
							// footers.
							if (footerCount < 2) {
								NoMoreDataView = View.inflate(context, R.layout.no_more_data_view, null);
								((ListView) fansScrollView.getRefreshableView()).addFooterView(NoMoreDataView);
							}
						} else if (listSize == 0) {
							fansScrollView.setMode(Mode.PULL_FROM_START);
						} else {
							fansScrollView.setMode(Mode.BOTH);
						}

					} else {
						setAdapter(null);
						fansScrollView.setMode(Mode.PULL_FROM_START);
					}
				} else {
					fansScrollView.setMode(Mode.PULL_FROM_START);
				}
				if (focusDataType == FocusDataType.MYSELF) {
					fansview.setText("您还没有被任何人关注哦");
				} else {
					fansview.setText("该用户还没有任何人关注他哦");
				}
				break;
			case FOLLOWIMG:// 点击关注请求返回数据

				// After success the row flag changes "00"→"xx", "02"→"01", "01"→"02" and
				// "xx"→"00"; the first two show the unfollowed toast and decrement the host count,
				// the last two show the followed toast and increment it.
				if (focusInfo != null && focusInfo.getResultCode().equals("0")) {

					String followFlag = (String) msg.obj;
					int position = msg.arg1;

					if (followFlag.equals("00")) {
						TextToast.show(context, "已取消关注");
						refreshView(position, "xx");
						if (focusDataType == FocusDataType.MYSELF) {
							delegate.fansMinusFocusNum();
						}
					} else if (followFlag.equals("02")) {
						TextToast.show(context, "已取消关注");
						refreshView(position, "01");
						if (focusDataType == FocusDataType.MYSELF) {
							delegate.fansMinusFocusNum();
						}
					} else if (followFlag.equals("01")) {
						TextToast.show(context, "已添加关注");
						refreshView(position, "02");
						if (focusDataType == FocusDataType.MYSELF) {
							delegate.fansAddFocusNum();
						}
					} else if (followFlag.equals("xx")) {
						TextToast.show(context, "已添加关注");
						refreshView(position, "00");
						if (focusDataType == FocusDataType.MYSELF) {
							delegate.fansAddFocusNum();
						}
					}
					// 查看其他用户的粉丝列表时，广播通知刷新关注和粉丝数据
					if (focusDataType == FocusDataType.OTHER) {
						Intent intent = new Intent();
						intent.setAction("com.belmetix.refresh_att_fans_data");
						context.sendBroadcast(intent);
					}
				} else {
					TextToast.show(context, "网络繁忙，请稍后重试。");
				}
				// Sent after both success and failure.
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			}
		}

	};

	Handler refreshHandler = new Handler();

	/**
	 * Polls every 100 ms until the list can auto-refresh. removeCallbacks drops other queued
	 * copies, so several posts (resume, lazyLoad, broadcast) end up as one refresh.
	 */
	Runnable refreshaRunnable = new Runnable() {

		@Override
		public void run() {
			if (fansScrollView.canAutoFresh()) {
				refreshHandler.removeCallbacks(this);
				fansScrollView.setRefreshing(true);
			} else {
				refreshHandler.postDelayed(this, 100);
			}
		}
	};

	/**
	 * Changes the cached row's flag in place and redraws; the list is not reloaded.
	 */
	public void refreshView(int position, String followFlag) {
		AttentionFansListInfo attentionFansListInfo = adapter.getDataList().get(position);
		attentionFansListInfo.setFollowFlag(followFlag);
		adapter.notifyDataSetChanged();
	}

	String userId;

	private boolean isAtTop;

	private boolean checkLogin() {
		return ThisApp.instance().getUserData() != null;
	}
	
	@Override
	protected void didLoginSuccess() {
		userId = ThisApp.instance.getUserData().getUserId();
		if (userIdB == null || userIdB.equals(userId)) {
			focusDataType = FocusDataType.MYSELF;
		} else {
			focusDataType = FocusDataType.OTHER;
		}
		if (NoMoreDataView != null) {
			fansScrollView.getRefreshableView().removeFooterView(NoMoreDataView);
			NoMoreDataView = null;
		}
		getAttentionFansList(false, userId, userIdB, type, String.valueOf(page.getPageNo()));
	
	}
	

	@Override
	public void isAtTop(boolean isAtTop) {
		this.isAtTop = isAtTop;
	}

	/**
	 * Applies the same upward-drag rule to the empty-state view, so the gesture also works when
	 * the list has no rows.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.fansview:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = event.getY();
				break;

			case MotionEvent.ACTION_MOVE:
				int moveY = (int) (-startY + event.getY());
				if (moveY < -10 && !isAtTop) {
					delegate2ll.shouleScrollUp();
					Intent intent = new Intent("com.belmetix.should_scroll_down");
					context.sendBroadcast(intent);
				}
				break;
			}
			break;
		}
		return false;
	}

	@Override
	public void setPadding(int flag) {
		if(flag==0){
			rootview.setPadding(0, 0, 0, DensityUtil.dip2px(getActivity(), 22));
		}else {
			rootview.setPadding(0, 0, 0, DensityUtil.dip2px(getActivity(), 70));
		}
	}
}
