/*
 * Shows a paged, pull-to-refresh list of the users that one user follows, for either the signed-in
 * user or another user whose id arrives as the USERIDB intent extra. Fetches and follow changes
 * run on TaskExecutor threads, which store their result in the fansListInfo or focusInfo fields
 * and then post a message to handler; handler reads those fields on the thread that created the
 * fragment and updates the adapter, the list mode and the empty text. Automatic refreshes go
 * through refreshaRunnable, which waits until the list can refresh and then starts it. Vertical
 * drags are passed on to the enclosing layout and broadcast, so the outer header can collapse.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.UserHomeToFansAndFocusDelegate;
import com.belmetix.android.activity.HRDetailActivity;
import com.belmetix.android.activity.LoginPhoneActivity;
import com.belmetix.android.activity.UserHomeActivity;
import com.belmetix.android.adapter.UserAttentionListAdapter;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.List;

import unnamed.CustomAlertDialog;
import unnamed.DensityUtil;
import unnamed.ImageLoaderHelper;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.TextToast;
import unnamed.UserHelper;

public class FocusFragment extends BaseLazyFragment implements View.OnTouchListener,
		AdapterView.OnItemClickListener, UserHomeToFansAndFocusDelegate,
		UserAttentionListAdapter.UserAttentionAdapterDelegate, VerticalLL2ScrollViewDelegate {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final int VISIBLE_PROGRESS = 0;
	/**
	 * Message codes for handler; the two progress codes are handled as no-ops, so only the
	 * list-result and follow-update codes change the screen.
	 */
	private static final int GONE_PROGRESS = 1;
	private static final int GET_ATTENTION_LIST_ONLINE_SUCCESS = 2;
	private static final int FOLLOWIMG = 3;
	private static final int UPD_FOCUS_ONLINE_SUCCESS = 4;

	// ===========================================================
	// Fields
	// ===========================================================
	private FrameLayout rootview;
	private PullToRefreshListView focus_refresh_listview;

	private FocusFragmentDelegate delegate;

	private View NoMoreDataView;

	private ImageLoaderHelper imageLoader = ImageLoaderHelper.getInstance();
	/**
	 * Written by the fetch thread and read by handler once GET_ATTENTION_LIST_ONLINE_SUCCESS
	 * arrives, so the message must be sent only after the assignment.
	 */
	private AttentionFansList fansListInfo;
	private String userId;
	private String userIdB;
	private String type = "0";
	private TextView focus_empty_view;
	private UserAttentionListAdapter adapter;
	private boolean isReceiverReady = false;
	private int item;

	private FocusInfo focusInfo;
	/**
	 * Page number sent with each fetch; a header refresh resets it to 1 and a footer pull adds
	 * one.
	 */
	private PageInfo page = new PageInfo();
	private MyScrollView2VerticalLinearLayoutDelegate delegate2ll;
	private float startY;
	/**
	 * Lets the first header refresh skip delegate.refreshHomePageInfo; every later header refresh
	 * calls it.
	 */
	private boolean once = true;
	/**
	 * Set by the outer layout through isAtTop; while true, upward drags are not forwarded.
	 */
	private boolean isAtTop;

	/**
	 * Set in onCreateView, so lazyLoad does nothing before the view exists.
	 */
	private boolean isPrepared;

	// ===========================================================
	// Activity Lifecycle
	// ===========================================================

	public void setDelegate2ll(
			MyScrollView2VerticalLinearLayoutDelegate delegate2ll) {
		this.delegate2ll = delegate2ll;
	}

	public void setDelegate(FocusFragmentDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onResume() {
		System.out.println("onResume");
		// Each resume reloads the list through the polling runnable rather than calling the fetch
		// directly.
		refreshHandler.post(refreshaRunnable);
		super.onResume();
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onDestroy() {

		// The receiver is registered only for the signed-in user's own list, so unregistering
		// without this flag would fail for another user's list.
		if (isReceiverReady) {
			context.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A hosting activity that implements the callback interface becomes the delegate
		// automatically; otherwise delegate stays unset unless setDelegate is called.
		if (activity instanceof FocusFragmentDelegate) {
			setDelegate((FocusFragmentDelegate) activity);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_focus, container, false);
		isPrepared = true;
		return v;
	}

	@Override
	protected void initControl() {
		rootview = (FrameLayout) findViewById(R.id.rootview);
		focus_refresh_listview = (PullToRefreshListView) findViewById(R.id.focus_refresh_listview);
		focus_empty_view = (TextView) findViewById(R.id.focus_empty_view);
		focus_refresh_listview.setEmptyView(focus_empty_view);

		// The outer layout is looked up in the activity, so this fragment only works inside an
		// activity that has R.id.mylinearlayout; both sides keep a reference to each other for
		// scroll coordination.
		VerticalLinearLayoutForHrAndHome delegate = (VerticalLinearLayoutForHrAndHome) getActivity()
				.findViewById(R.id.mylinearlayout);
		setDelegate2ll(delegate);
		delegate.setDelegate(this);
	}

	@Override
	protected void initView() {
		int fragmentType = getArguments().getInt("type");
		// Relies on rootview having been found by initControl and on a "type" argument being
		// present.
		setPadding(fragmentType);
	}

	private FocusDataType focusDataType;

	/**
	 * MYSELF covers the signed-in user's own list; OTHER covers anyone else's.
	 */
	enum FocusDataType {
		MYSELF, OTHER
	}

	@Override
	protected void initData() {
		context = getActivity();

		userIdB = getActivity().getIntent().getStringExtra("USERIDB");

		if (ThisApp.instance.getUserData() != null) {
			userId = ThisApp.instance.getUserData().getUserId();
		} else {
			userId = "xx";
		}

		// OTHER only when an id was passed and it differs from the current user, so a missing
		// extra or the user's own id both give MYSELF.
		if (userIdB != null && !userIdB.equals(userId)) {
			focusDataType = FocusDataType.OTHER;
		} else {
			focusDataType = FocusDataType.MYSELF;
		}
		registerBroadcastReceiver();
	}

	/**
	 * 注册广播： 改变了关注数量，刷新该列表数据
	 */
	private void registerBroadcastReceiver() {
		// Only the own list listens for follow-count changes, because OTHER lists are the ones
		// that send this broadcast after a follow change.
		if (focusDataType == FocusDataType.MYSELF) {

			IntentFilter filter = new IntentFilter("com.belmetix.refresh_att_fans_data");
			context.registerReceiver(receiver, filter);
			isReceiverReady = true;
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any matching broadcast triggers a full reload through the same polling path as
			// onResume.
			if (intent != null) {
				refreshHandler.post(refreshaRunnable);
			}
		}
	};

	@Override
	protected void setListener() {
		focus_refresh_listview.setOnItemClickListener(this);
		focus_refresh_listview.setOnScrollListener(new PauseOnScrollListener(
				imageLoader, false, true));
		focus_refresh_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// 判断滑动方向，头部为刷新，尾部为加载更多。
						if (refreshView.isHeaderShown()) {
							// Header pull: expand the outer layout, reset paging to page 1, and
							// drop the no-more-data footer so paging can start over.
							delegate2ll.shouleScrollDown();
							Intent intent = new Intent(
									"com.belmetix.should_scroll_up");
							context.sendBroadcast(intent);

							if (NoMoreDataView != null) {
								refreshView.getRefreshableView()
										.removeFooterView(NoMoreDataView);
								NoMoreDataView = null;
							}

							if (!once) {
								delegate.refreshHomePageInfo();
							}

							once = false;
							page.setPageNo(1);
							getAttentionFansList(false, userId, userIdB, type,
									String.valueOf(page.getPageNo()));
						} else if (refreshView.isFooterShown()) {
							// Footer pull asks for the next page; for example, after page 2, this
							// sends "3".
							page.setPageNo(page.getPageNo() + 1);
							getAttentionFansList(false, userId, userIdB, type,
									String.valueOf(page.getPageNo()));
						}else {
							// Neither end reported as shown; handled like a header refresh, except
							// that refreshHomePageInfo is not called and the once flag is left
							// unchanged.
							delegate2ll.shouleScrollDown();
							Intent intent = new Intent(
									"com.belmetix.should_scroll_up");
							context.sendBroadcast(intent);

							if (NoMoreDataView != null) {
								refreshView.getRefreshableView()
										.removeFooterView(NoMoreDataView);
								NoMoreDataView = null;
							}
							page.setPageNo(1);
							getAttentionFansList(false, userId, userIdB, type,
									String.valueOf(page.getPageNo()));
						}
					}
				});

		focus_empty_view.setOnTouchListener(this);

		focus_refresh_listview.getRefreshableView().setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// Records the press position, shared with onTouch below, so the move
							// case can measure drag distance.
							startY = event.getY();
							break;
						case MotionEvent.ACTION_MOVE:
							float moveY = event.getY();
							// A finger moving upward more than 10 pixels, for example from y=300
							// to y=280 with offY=-20, collapses the outer layout while the list is
							// not at top.
							int offY = (int) (moveY - startY);
							if (offY < -10 && !isAtTop) {
								delegate2ll.shouleScrollUp();
								Intent intent = new Intent(
										"com.belmetix.should_scroll_down");
								context.sendBroadcast(intent);
							}
							break;
						case MotionEvent.ACTION_UP:
							break;
						}
						// Returning false leaves the event to the list, so it still scrolls
						// normally.
						return false;
					}
				});

	}

	@Override
	protected void lazyLoad() {
		// Loads only when the view exists and the fragment is visible; loading itself goes through
		// the polling runnable.
		if (isPrepared && isVisible) {
			refreshHandler.post(refreshaRunnable);
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void setAdapter(List<AttentionFansListInfo> fansListInfos) {
		// The first result creates and attaches the adapter; later results replace its list and
		// redraw.
		if (adapter == null) {
			adapter = new UserAttentionListAdapter(fansListInfos, context,
					imageLoader);
			adapter.setDelegate(this);
			focus_refresh_listview.setAdapter(adapter);
		} else {
			adapter.setDataList(fansListInfos);
			adapter.notifyDataSetChanged();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VISIBLE_PROGRESS:
				break;

			case GONE_PROGRESS:
				break;

			case GET_ATTENTION_LIST_ONLINE_SUCCESS:
				// Ends the pull animation whatever the outcome, so the list does not stay in the
				// refreshing state.
				focus_refresh_listview.onRefreshComplete();
				if (fansListInfo != null) {
					if ("0".equals(fansListInfo
							.getResultCode())) {
						setAdapter(fansListInfo.getData());
						
						int size = fansListInfo.getData().size();
						// A page shorter than the page's current count is treated as the last one,
						// so pulling from the end is turned off and a footer is shown.
						if (size < page.getCurrentCount()) {
							focus_refresh_listview
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							// A footer is added only while the list has fewer than two footer
							// views, so a repeated short page does not stack a second copy.
							if (((ListView) focus_refresh_listview
									.getRefreshableView()).getFooterViewsCount() < 2) {
								NoMoreDataView = View.inflate(context,
										R.layout.no_more_data_view, null);
								((ListView) focus_refresh_listview
										.getRefreshableView())
										.addFooterView(NoMoreDataView);
							}
						} else if(size == 0){
							focus_refresh_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}else {
							focus_refresh_listview
									.setMode(PullToRefreshBase.Mode.BOTH);
						}
					} else {
						// A non-"0" result code clears the adapter's data, which makes the empty
						// view show.
						setAdapter(null);
						focus_refresh_listview
								.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}else {
					focus_refresh_listview
							.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				// The empty-view text differs for the user's own list and for another user's list.
				if (focusDataType == FocusDataType.MYSELF) {
					focus_empty_view.setText("您还没有关注任何人哦");
				} else {

					focus_empty_view.setText("该用户还没有关注任何人哦");
				}

				break;

			case FOLLOWIMG:
				if (fansListInfo != null
						&& "0".equals(fansListInfo
								.getResultCode())) {
					if (userId == userIdB) {
						adapter.getDataList().remove(item);
						adapter.notifyDataSetChanged();
					}
				}

				break;

			case UPD_FOCUS_ONLINE_SUCCESS:
				// Maps the flag sent with the message to the one stored on the row. "00" becomes
				// "xx", "02" becomes "01", "01" becomes "02", and "xx" becomes "00". The first two
				// call focusMinusFocusNum and the last two call focusAddFocusNum, but only for the
				// own list.
				if (focusInfo != null) {
					if (focusInfo.getResultCode().equals("0")) {
						String followFlag = (String) msg.obj;
						int pos = msg.arg1;
						if (followFlag.equals("00")) {
							TextToast.show(context, "已取消关注");
							refreshView(pos, "xx");
							if (focusDataType == FocusDataType.MYSELF) {
								// 减少我的关注数量
								delegate.focusMinusFocusNum();
							}
						} else if (followFlag.equals("02")) {
							TextToast.show(context, "已取消关注");
							refreshView(pos, "01");
							if (focusDataType == FocusDataType.MYSELF) {
								// 减少我的关注数量
								delegate.focusMinusFocusNum();
							}
						} else if (followFlag.equals("01")) {
							TextToast.show(context, "已添加关注");
							refreshView(pos, "02");
							if (focusDataType == FocusDataType.MYSELF) {
								// 添加我的关注数量
								delegate.focusAddFocusNum();
							}
						}else if (followFlag.equals("xx")) {
							TextToast.show(context, "已添加关注");
							refreshView(pos, "00");
							if (focusDataType == FocusDataType.MYSELF) {
								// 添加我的关注数量
								delegate.focusAddFocusNum();
							}
						}
						
						// For another user's list, the refresh broadcast makes any own list
						// registered above reload its counts.
						if (focusDataType == FocusDataType.OTHER) {

							//刷新该用户的关注或粉丝数
							Intent intent = new Intent(
									"com.belmetix.refresh_att_fans_data");
							context.sendBroadcast(intent);
						}
					} else {
						TextToast.show(context, "网络繁忙，请稍后重试。");
					}
				}
				// Queues the hide-progress code after every update result, including failures.
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			}
		}
	};

	Handler refreshHandler = new Handler();
	Runnable refreshaRunnable = new Runnable() {
		@Override
		public void run() {
			// Polls every 100 ms until the list reports it can refresh, then starts the refresh
			// state, which leads to the refresh listener set in setListener.
			if (focus_refresh_listview.canAutoFresh()) {
				refreshHandler.removeCallbacks(this);
				focus_refresh_listview.setRefreshing(true);
			} else {
				refreshHandler.postDelayed(this, 100);
			}
		}
	};

	private void getAttentionFansList(final Boolean showProgress,
			final String userId, final String userIdB, final String type,
			final String pageNo) {

		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The showProgress argument is not read; the result, which may be null, is left in
				// fansListInfo for handler.
				fansListInfo = ServerApi.getInstance().getAttentionFansList(userId, userIdB,
						type, pageNo);

				handler.sendEmptyMessage(GET_ATTENTION_LIST_ONLINE_SUCCESS);
			}
		});
	}

	private CustomAlertDialog myAlertDialog;

	private CustomAlertDialog myAlertDialog() {

		// Built once and reused on later calls.
		if (myAlertDialog == null) {
			myAlertDialog = new CustomAlertDialog(context)
					.build()
					.setTitle("提示")
					.setMessage("亲，你还没有登录，快去登录吧！")
					.setSize(DensityUtil.dp2px(context, 250),
							DensityUtil.dp2px(context, 150))
					.setNegativeButton("", null)
					.setPositiveButton("马上去", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									LoginPhoneActivity.class);
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.right_enter, R.anim.left_exit);
						}
					});
		}
		return myAlertDialog;
	}

	private boolean checkLogin() {
		if (ThisApp.instance().getUserData() == null) {
			return false;
		}
		return true;
	}

	@Override
	public void onFollowImgClick(final int position) {
		if (checkLogin()) {
			TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					// Reads the row on the worker thread. Flags "00" and "02" request "1" and
					// flags "01" and "xx" request "0"; any other flag leaves newFlag null.
					AttentionFansListInfo listInfo = (AttentionFansListInfo) adapter.getDataList().get(
							position);
					String targetUserId = listInfo.getUserIdB();
					String followFlag = listInfo.getFollowFlag();

					String newFlag = null;
					if (followFlag.equals("00") || followFlag.equals("02")) {
						newFlag = "1";
					} else if (followFlag.equals("01")
							|| followFlag.equals("xx")) {
						newFlag = "0";
					}
					updUserFocus(targetUserId, followFlag, newFlag, position);
				}
			});
		} else {
			myAlertDialog().show();
		}
	}

	private void updUserFocus(final String targetUserId,
			final String followFlag, final String newFlag, final int position) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(VISIBLE_PROGRESS);

				// Reads the current user again at request time instead of using the userId field.
				String userId = ThisApp.instance().getUserData().getUserId();
				focusInfo = ServerApi.getInstance().updateUserFocus(userId,
						targetUserId, newFlag);

				// Carries the old flag and row index so handler can compute the new flag and find
				// the row after the request returns.
				Message message = Message.obtain();
				message.obj = followFlag;
				message.arg1 = position;
				message.what = UPD_FOCUS_ONLINE_SUCCESS;
				handler.sendMessage(message);
			}
		});
	}

	public void refreshView(int position, String msg) {
		// Changes the flag in place on the adapter's list object and redraws; position is a data
		// index, not a list position.
		AttentionFansListInfo listInfo = (AttentionFansListInfo) adapter.getDataList().get(position);
		listInfo.setFollowFlag(msg);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks whose position equals the data size plus 2 are ignored; others map to a data
		// index by subtracting one, so position 3 opens entry 2.
		if (adapter.getDataList().size() + 2 != position) {
			AttentionFansListInfo listInfo = (AttentionFansListInfo) adapter.getDataList().get(
					position - 1);
			String userIdB = listInfo.getUserIdB();
			Intent intent;
			// Agent-type users open the HR detail screen with name and image extras; others open a
			// user home screen keyed by USERIDB.
			if (UserHelper.isAgentType(listInfo.getUserType(),
					listInfo.getAuditFlag())) {
				intent = new Intent(context, HRDetailActivity.class);
				intent.putExtra("HR_ID", userIdB);
				intent.putExtra("HR_NAME", listInfo.getNickName());
				intent.putExtra("HR_MOTTO", "");
				intent.putExtra("HR_IMG", listInfo.getUserImg());
			} else {
				intent = new Intent(context, UserHomeActivity.class);
				intent.putExtra("USERIDB", userIdB);
			}
			startActivityForResult(intent, 100);
			getActivity().overridePendingTransition(R.anim.right_enter,
					R.anim.left_exit);
		}
	}

	@Override
	protected void didLoginSuccess() {
		// After login, the list owner is worked out again against the new user id, exactly as in
		// initData.
		userId = ThisApp.instance.getUserData().getUserId();
		if (userIdB != null && !userIdB.equals(userId)) {
			focusDataType = FocusDataType.OTHER;
		} else {
			focusDataType = FocusDataType.MYSELF;
		}

		if (NoMoreDataView != null) {
			focus_refresh_listview.getRefreshableView().removeFooterView(
					NoMoreDataView);
			NoMoreDataView = null;
		}

		// Refetches the current page number rather than resetting to page 1.
		getAttentionFansList(false, userId, userIdB, type,
				String.valueOf(page.getPageNo()));
	}

	@Override
	public void isAtTop(boolean isAtTop) {
		this.isAtTop = isAtTop;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.focus_empty_view:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float moveY = event.getY();
				int offY = (int) (moveY - startY);
				// Same 10-pixel upward-drag rule as the list's touch listener, applied when the
				// empty view is shown instead of the list.
				if (offY < -10 && !isAtTop) {
					delegate2ll.shouleScrollUp();
					Intent intent = new Intent("com.belmetix.should_scroll_down");
					context.sendBroadcast(intent);
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
		}
		// Never consumes the event.
		return false;
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	public interface FocusFragmentDelegate {
		void focusMinusFocusNum();

		void focusAddFocusNum();

		void refreshHomePageInfo();
	}

	@Override
	public void setPadding(int fragmentType) {
		// Type 0 leaves a 22 dp bottom padding; any other type leaves 70 dp.
		if (fragmentType == 0) {
			rootview.setPadding(0, 0, 0, DensityUtil.dp2px(getActivity(), 22));
		}else {
			rootview.setPadding(0, 0, 0, DensityUtil.dp2px(getActivity(), 70));
		}
	}
}
