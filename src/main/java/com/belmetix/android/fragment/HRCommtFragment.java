/*
 * Shows one HR profile's comment list and three toggle counters above it. Each server call runs on
 * TaskExecutor, stores its response in a field (cmmtListInfo, updOperInfo or infoForAddCommt) and
 * then posts a message code to handler, which reads that field on the handler's thread to update
 * the views. Loading begins in lazyLoad, which forces a pull-to-refresh that lands in onRefresh
 * and then getCmmtList. Replies arrive from the host activity through the submitCmmt methods, are
 * sent after a 100 ms delay, and then either reload page one or insert a locally built reply into
 * the adapter. The touch listeners and onRefresh tell an outer layout, and send broadcasts, to
 * move the page up or down.
 */
package com.belmetix.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.HRDetailActivityDelegate;
import com.belmetix.android.activity.HRDetailActivity;
import com.belmetix.android.activity.LoginPhoneActivity;
import com.belmetix.android.activity.UserHomeActivity;
import com.belmetix.android.adapter.HRChildCommtAdapter;
import com.belmetix.android.adapter.HRCommtAdapter;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.BaseInfo;
import com.belmetix.android.bean.CmmtListInfo;
import com.belmetix.android.bean.PageInfo;
import com.belmetix.android.bean.UpdOperInfo;
import com.belmetix.android.bean.UserInfo;
import com.belmetix.android.fragment.base.BaseLazyFragment;
import com.belmetix.android.widget.MyClickableItem;
import com.belmetix.android.widget.MyScrollView2VerticalLinearLayoutDelegate;
import com.belmetix.android.widget.VerticalLL2ScrollViewDelegate;
import com.belmetix.android.widget.VerticalLinearLayoutForHrAndHome;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.DensityUtil;
import unnamed.ImageUrlBuilder;
import unnamed.OffsetToast;
import unnamed.TextToast;
import unnamed.UserHelper;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.CustomAlertDialog;
import unnamed.ImageLoaderHelper;

public class HRCommtFragment extends BaseLazyFragment implements View.OnClickListener, View.OnTouchListener,
		HRDetailActivityDelegate, HRChildCommtAdapter.ChildCommtAdapterDelegate,
		HRCommtAdapter.HRCommtAdapterUserInfoDelagete, VerticalLL2ScrollViewDelegate,
		PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Set in onAttach only when the host activity implements HRCommtFragmentDelegate, otherwise it
	 * stays null; it receives the progress, keyboard, text-clearing and submit-enable calls.
	 */
	private HRCommtFragmentDelegate delegate;

	private MyClickableItem item_support;
	private MyClickableItem item_major;
	private MyClickableItem item_attitude;
	private PullToRefreshListView hr_comments_listview;
	private HRCommtAdapter hrCommtAdapter;
	private TextView include_empty_view;

	/**
	 * Current selection of each counter, where "0" means not selected; onClick sends the opposite
	 * flag and setOperStatus overwrites these with the status it is given.
	 */
	private String isSupportSelect = "0";
	private String isMajorSelect = "0";
	private String isAttitudeSelect = "0";

	/**
	 * Paging state: onRefresh sets the page number to 1 for a full reload or adds 1 for load-more,
	 * and handler compares the returned row count with getCurrentCount.
	 */
	private PageInfo pageInfo = new PageInfo();

	private String objectId;
	private ImageLoaderHelper imageLoader;
	private String userId;
	private CmmtListInfo cmmtListInfo;

	/**
	 * Footer shown after a short last page; every reload path removes it and nulls this first, so
	 * at most one footer is attached.
	 */
	private View NoMoreDataView;
	private boolean isPrepared;
	/**
	 * One-shot switch, so that lazyLoad starts the automatic refresh only the first time its other
	 * conditions hold.
	 */
	private boolean once = true;

	private CustomAlertDialog myAlertDialog;

	/**
	 * Y of the last ACTION_DOWN, shared by both touch listeners to measure an upward drag.
	 */
	private float startY;
	private boolean isAtTop;

	/**
	 * Tag of the reply being sent, set by the submitCmmt methods; the DO_COMMT case reads its TYPE
	 * entry to choose between a full reload and a local insert.
	 */
	private Map<String, String> currentTag;
	private BaseInfo infoForAddCommt;

	private static final String TYPE = "TYPE";
	/**
	 * TYPE value that marks a reply to the HR itself rather than to a comment.
	 */
	private static final String TYPE_ROOT = "01";
	/**
	 * Tag keys whose values are the comment row index and the reply index, kept as strings and
	 * parsed with Integer.parseInt.
	 */
	private static final String SUPER_POSITION = "PS";
	private static final String CHILD_POSITION = "PC";
	private UpdOperInfo updOperInfo;
	/**
	 * Message codes; the background task that posts each one has already stored its result in a
	 * field, so the message carries only positions or a built reply.
	 */
	private static final int GET_CMMTINFO_ONLINE_SUCCESS = 0;
	private static final int GET_UPDINFO_ONLINE_SUCCESS = 1;
	private static final int DO_COMMT_ONLINE_SUCCESS = 2;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_CMMTINFO_ONLINE_SUCCESS:
				// Stops the refresh spinner and drops any old footer, so the new page alone
				// decides whether a footer is shown.
				hr_comments_listview.onRefreshComplete();
				if (NoMoreDataView != null) {
					hr_comments_listview.getRefreshableView().removeFooterView(NoMoreDataView);
					NoMoreDataView = null;
				}
				if (cmmtListInfo != null) {
					if (cmmtListInfo.getResultCode().equals("0")) {
						List<CmmtListInfo.CmmtListInfoDetail> data = cmmtListInfo.getData().getData();
						int size = data.size();

						// Example with a page size of 10: 4 rows means this is the last page, so
						// pull-from-end is turned off and the footer is added; 0 rows shows the
						// empty text; 10 rows keeps refreshing in both directions.
						if (size > 0 && size < pageInfo.getCurrentCount()) {
							hr_comments_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 纯头部刷新
							NoMoreDataView = View.inflate(context, R.layout.no_more_data_view, null);
							hr_comments_listview.getRefreshableView().addFooterView(NoMoreDataView);
						} else if (size == 0) {
							include_empty_view.setText("该HR目前还没有收到任何评价哦!");
							hr_comments_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 纯头部刷新
						} else {
							hr_comments_listview.onRefreshComplete();
							hr_comments_listview.setMode(PullToRefreshBase.Mode.BOTH);// 双向刷新
						}

						hrCommtAdapter.setDatas(data);
						// The adapter is notified 100 ms after setDatas, through a runnable posted
						// on this same handler.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								hrCommtAdapter.notifyDataSetChanged();
							}
						}, 100);

						// The counter numbers and selection flags come from the same response as
						// the list.
						setHRDetailInfo(cmmtListInfo.getData());
					} else {
						// A result code other than "0" clears the list and shows the empty text.
						hrCommtAdapter.setDatas(new ArrayList<CmmtListInfo.CmmtListInfoDetail>());
						hrCommtAdapter.notifyDataSetChanged();
						include_empty_view.setText("该HR目前还没有收到任何评价哦!");
						hr_comments_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 纯头部刷新
					}
				} else {
					include_empty_view.setText("该HR目前还没有收到任何评价哦!");
					hr_comments_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 纯头部刷新
				}

				break;
			case GET_UPDINFO_ONLINE_SUCCESS:

				if (updOperInfo != null && updOperInfo.getResultCode().equals("0")) {
					// arg1 and arg2 come from Integer.parseInt in updOper, so type "01" arrives as
					// 1 and becomes "1"; showAnimation and setOperStatus add the leading "0" back.
					String index = String.valueOf(msg.arg1);
					String status = String.valueOf(msg.arg2);
					showAnimation(index, status);
					// The count comes from the server, while the status shown is the flag that was
					// just sent.
					setOperStatus(index, updOperInfo.getData().getCommentNums(), status);
				} else
					TextToast.show(context, "操作失败，请稍后再试");

				// The progress indicator is dismissed on both success and failure.
				if (delegate != null && delegate instanceof HRCommtFragmentDelegate)
					delegate.dismissProgress();

				break;
			case DO_COMMT_ONLINE_SUCCESS:
				// The submit button is re-enabled before the result is checked, so it is enabled
				// again even when the reply fails.
				delegate.submitEnable();
				if (infoForAddCommt != null) {
					if (infoForAddCommt.getResultCode().equals("0")) {
						// 提交成功后，清空文本框
						delegate.clearText();

						// A TYPE of "01" reloads page one; any other value inserts msg.obj at row
						// arg1 and reply position arg2.
						String type = currentTag.get(TYPE);
						if (type.equals(TYPE_ROOT)) {
							// 头部回复成功刷新整个页面
							pageInfo.setPageNo(1);
							getCmmtList(String.valueOf(pageInfo.getPageNo()), "xx");
						} else {
							// 底部回复后，局部刷新
							CmmtListInfo.ChildCmmtListInfo info = (CmmtListInfo.ChildCmmtListInfo) msg.obj;
							int superPosition = msg.arg1;
							int childPosition = msg.arg2;
							changeItemOnPosition(superPosition, childPosition, info);
						}
					} else if (infoForAddCommt.getResultCode().equals("1"))
						TextToast.show(context, "网络繁忙，请稍后重试。");
					else
						new CustomAlertDialog(context).build().setTitle("").setMessage(infoForAddCommt.getResultMsg())
								.show();
				}

				break;
			}
		}
	};

	/**
	 * Feeds the three counters, indexes "01" to "03", from the flags and counts in the list
	 * response.
	 */
	private void setHRDetailInfo(CmmtListInfo.CmmtListInfoData data) {
		setOperStatus("01", data.getOperType1Num(), data.getOperType1Flag());
		setOperStatus("02", data.getOperType2Num(), data.getOperType2Flag());
		setOperStatus("03", data.getOperType3Num(), data.getOperType3Flag());
	}

	/**
	 * Builds each label from a resource string plus the count from ImageUrlBuilder.formatCount,
	 * picks the highlighted or normal icon by status, and stores status in the matching flag; an
	 * index matching none of the three changes nothing.
	 */
	private void setOperStatus(String index, String num, String status) {

		Resources resources = getResources();
		num = ImageUrlBuilder.formatCount(num);

		if (!index.startsWith("0"))
			index = "0" + index;

		if (index.equals("01")) {
			item_support.setNum(resources.getString(R.string.support) + num);
			item_support.setItemSelect(status, R.drawable.support_highlight, R.drawable.support_normal);
			isSupportSelect = status;
		}

		if (index.equals("02")) {
			item_major.setNum(resources.getString(R.string.major) + num);
			item_major.setItemSelect(status, R.drawable.major_highlight, R.drawable.major_normal);
			isMajorSelect = status;
		}

		if (index.equals("03")) {
			item_attitude.setNum(resources.getString(R.string.attitude) + num);
			item_attitude.setItemSelect(status, R.drawable.attitude_highlight, R.drawable.attitude_normal);
			isAttitudeSelect = status;
		}
	}

	/**
	 * Shows a toast at the on-screen position of the matching counter, using the minus_one image
	 * when status is "0" and add_one otherwise.
	 */
	private void showAnimation(String index, String status) {

		if (!index.startsWith("0"))
			index = "0" + index;

		if (index.equals("01")) {
			int[] location = new int[2];
			item_support.getLocationOnScreen(location);
			if (status.equals("0"))
				OffsetToast.show(context, R.drawable.minus_one, location);
			else
				OffsetToast.show(context, R.drawable.add_one, location);
		}

		if (index.equals("02")) {
			int[] location = new int[2];
			item_major.getLocationOnScreen(location);
			if (status.equals("0"))
				OffsetToast.show(context, R.drawable.minus_one, location);
			else
				OffsetToast.show(context, R.drawable.add_one, location);
		}

		if (index.equals("03")) {
			int[] location = new int[2];
			item_attitude.getLocationOnScreen(location);
			if (status.equals("0"))
				OffsetToast.show(context, R.drawable.minus_one, location);
			else
				OffsetToast.show(context, R.drawable.add_one, location);
		}
	}

	/**
	 * Key for the HR id, used both in the fragment arguments and as an extra when opening
	 * HRDetailActivity.
	 */
	private static final String HR_ID = "HR_ID";
	private MyScrollView2VerticalLinearLayoutDelegate delegate2ll;

	public void setDelegate2ll(MyScrollView2VerticalLinearLayoutDelegate delegate2ll) {
		this.delegate2ll = delegate2ll;
	}

	/**
	 * The background tasks overwrite objectId from the HR_ID argument whenever arguments exist, so
	 * a value set here lasts only while there are no arguments.
	 */
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/**
	 * 获取评论列表
	 */
	private void getCmmtList(final String pageNo, final String maxTime) {
		// Runs off the handler's thread; userId becomes "xx" when nobody is logged in. The message
		// is posted even when the response is null, and the handler handles that case.
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {

				if (ThisApp.instance.getUserData() != null)
					userId = ThisApp.instance.getUserData().getUserId();
				else
					userId = "xx";

				Bundle bundle = getArguments();
				if (bundle != null)
					objectId = bundle.getString(HR_ID);

				cmmtListInfo = ServerApi.getInstance().getCmmtList(objectId, userId, "1", pageNo, maxTime);

				handler.sendEmptyMessage(GET_CMMTINFO_ONLINE_SUCCESS);
			}
		});
	}

	/**
	 * Fetches the shared ImageLoaderHelper on first use and keeps it in the field.
	 */
	private ImageLoaderHelper imageLoader() {
		if (imageLoader == null)
			imageLoader = ImageLoaderHelper.getInstance();
		return imageLoader;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 在onActivityCreated中调用该方法来开始加载数据
		lazyLoad();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View inflate = inflater.inflate(R.layout.fragment_hr_commt, container, false);

		// 标识View已加载完
		isPrepared = true;
		return inflate;
	}

	@Override
	protected void initControl() {
		context = getActivity();

		item_support = (MyClickableItem) findViewById(R.id.item_support);
		item_major = (MyClickableItem) findViewById(R.id.item_major);
		item_attitude = (MyClickableItem) findViewById(R.id.item_attitude);
		hr_comments_listview = (PullToRefreshListView) findViewById(R.id.hr_comments_listview);
		// The adapter gets this fragment as its child-comment delegate, and the host activity cast
		// to HRCommtAdapterDelagete; that cast throws ClassCastException if the activity does not
		// implement it.
		hrCommtAdapter = new HRCommtAdapter(context, options, imageLoader(), this);
		hrCommtAdapter.setDelagete((HRCommtAdapter.HRCommtAdapterDelagete) context);
		hr_comments_listview.setAdapter(hrCommtAdapter);
		include_empty_view = (TextView) findViewById(R.id.include_empty_view);

		hr_comments_listview.setEmptyView(include_empty_view);

		// The outer layout is found in the activity's view tree, not this fragment's; it gets this
		// fragment as its delegate so it can report isAtTop.
		VerticalLinearLayoutForHrAndHome mLinearLayout = (VerticalLinearLayoutForHrAndHome) getActivity()
				.findViewById(R.id.mylinearlayout);
		setDelegate2ll(mLinearLayout);

		mLinearLayout.setDelegate(this);
	}

	/**
	 * Counters start at zero with normal icons until the first list response arrives.
	 */
	@Override
	protected void initView() {
		Resources resources = getResources();

		item_support.setClickLogo(R.drawable.support_normal);
		item_support.setNum(resources.getString(R.string.support) + "0");

		item_major.setClickLogo(R.drawable.major_normal);
		item_major.setNum(resources.getString(R.string.major) + "0");

		item_attitude.setClickLogo(R.drawable.attitude_normal);
		item_attitude.setNum(resources.getString(R.string.attitude) + "0");
	}

	@Override
	protected void initData() {
		context = getActivity();
		// Passes this fragment to the adapter again through setuDelagete, which is how root-user
		// clicks reach onRootUserNickameHeadClick.
		hrCommtAdapter.setuDelagete(this);
	}

	@Override
	protected void setListener() {
		item_support.setOnClickListener(this);
		item_major.setOnClickListener(this);
		item_attitude.setOnClickListener(this);

		// Passes false and true to PauseOnScrollListener, so image loading pauses during flings
		// but not during ordinary scrolling.
		hr_comments_listview.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
		hr_comments_listview.setOnRefreshListener(this);

		include_empty_view.setOnTouchListener(this);
		// Example: down at y 300 and a move to 285 gives -15, which is under -10, so while the
		// outer layout is not at the top it is told to scroll up and a broadcast is sent. The
		// listener returns false so the list still scrolls.
		hr_comments_listview.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startY = event.getY();
					break;

				case MotionEvent.ACTION_MOVE:
					float y = event.getY();
					int im = (int) (y - startY);

					if (im < -10 && !isAtTop) {
						delegate2ll.shouleScrollUp();

						Intent should_scroll_down = new Intent("com.belmetix.should_scroll_down");
						context.sendBroadcast(should_scroll_down);
					}

					break;

				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * childPosition -1 means a reply to the root comment and is appended to the end; otherwise the
	 * reply goes just after the one it answers, so a reply to child 2 is inserted at index 3.
	 */
	private void changeItemOnPosition(int superPosition, int childPosition, CmmtListInfo.ChildCmmtListInfo info) {
		if (childPosition == -1)
			hrCommtAdapter.getDatas().get(superPosition).getCmmtData().add(info);
		else
			hrCommtAdapter.getDatas().get(superPosition).getCmmtData().add(childPosition + 1, info);
		hrCommtAdapter.notifyDataSetChanged();
	}

	/**
	 * Each counter needs a login; a flag of "0" sends "1" (select) and any other flag sends "0",
	 * so every tap toggles.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.item_support:
			if (checkLogin()) {
				if (isSupportSelect.equals("0"))
					updOper("1", "01");
				else
					updOper("0", "01");
			}
			break;

		case R.id.item_major:
			if (checkLogin()) {
				if (isMajorSelect.equals("0"))
					updOper("1", "02");
				else
					updOper("0", "02");
			}
			break;

		case R.id.item_attitude:
			if (checkLogin()) {
				if (isAttitudeSelect.equals("0"))
					updOper("1", "03");
				else
					updOper("0", "03");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * type and flag must be numeric strings, because the message carries them as Integer.parseInt
	 * results.
	 */
	private void updOper(final String flag, final String type) {
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {

				if (delegate != null && delegate instanceof HRCommtFragmentDelegate)
					delegate.showProgress();

				if (ThisApp.instance.getUserData() != null)
					userId = ThisApp.instance.getUserData().getUserId();
				else
					userId = "xx";

				Bundle bundle = getArguments();
				if (bundle != null)
					objectId = bundle.getString(HR_ID);

				updOperInfo = ServerApi.getInstance().updateOper(userId, objectId, "1", type, flag);

				Message message = Message.obtain();
				message.what = GET_UPDINFO_ONLINE_SUCCESS;
				message.arg1 = Integer.parseInt(type);
				message.arg2 = Integer.parseInt(flag);
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * addComment starts 100 ms after this call, while the delegate is asked to close the keyboard
	 * at once.
	 */
	private void submitComments(final String rootCmmtId, final String superCmmtId, final String superUserId,
			final String content, final String commType, final String responder_name, final String superPosition,
			final String childPosition, final String superUserType) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				addComment(rootCmmtId, superCmmtId, superUserId, content, commType, responder_name, superPosition,
						childPosition, superUserType);
			}
		}, 100);

		if (delegate != null && delegate instanceof HRCommtFragmentDelegate)
			delegate.didCloseKeyBoard();
	}

	/**
	 * A null superNickname marks a root reply and sends an empty message. Otherwise a reply is
	 * built from the logged-in user's data for the local insert; that message is sent whatever the
	 * server answered, and handler checks infoForAddCommt before using it.
	 */
	private void addComment(final String rootCmmtId, final String superCmmtId, final String superUserId,
			final String content, final String commType, final String superNickname, final String superPosition,
			final String childPosition, final String superUserType) {
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {

				if (ThisApp.instance.getUserData() != null)
					userId = ThisApp.instance.getUserData().getUserId();
				else
					userId = "xx";

				Bundle bundle = getArguments();
				if (bundle != null)
					objectId = bundle.getString(HR_ID);

				infoForAddCommt = ServerApi.getInstance().addComment(userId, objectId, "1", rootCmmtId, superCmmtId,
						superUserId, content, commType);

				// 子回复时构造本地数据，用于局部刷新
				if (superNickname != null) {
					CmmtListInfo.ChildCmmtListInfo info = new CmmtListInfo.ChildCmmtListInfo();

					UserInfo.UserData userData = ThisApp.instance().getUserData();

					info.setSuperCmmtId(superCmmtId);
					info.setChildUserId(userData.getUserId());
					info.setSuperNickName(superNickname);
					info.setSuperUserId(superUserId);
					info.setChildUserNickName(userData.getNickname());
					info.setChildCmmtContent(content);
					info.setChildUserType(userData.getUserType());
					info.setSuperUserType(superUserType);

					Message message = Message.obtain();
					message.obj = info;
					message.what = DO_COMMT_ONLINE_SUCCESS;
					// superPosition and childPosition must be numeric; a reply to the top comment
					// passes "-1".
					message.arg1 = Integer.parseInt(superPosition);
					message.arg2 = Integer.parseInt(childPosition);
					handler.sendMessage(message);
				} else
					handler.sendEmptyMessage(DO_COMMT_ONLINE_SUCCESS);
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A header pull and the else branch both reload page one with maxTime "xx" and tell the
		// outer layout to scroll down. A footer pull asks for the next page, passing the first
		// row's getRootAddTime, which needs at least one row.
		if (hr_comments_listview.isHeaderShown()) {
			delegate2ll.shouleScrollDown();
			Intent should_scroll_up = new Intent("com.belmetix.should_scroll_up");
			context.sendBroadcast(should_scroll_up);
			if (NoMoreDataView != null) {
				hr_comments_listview.getRefreshableView().removeFooterView(NoMoreDataView);
				NoMoreDataView = null;
			}
			pageInfo.setPageNo(1);
			getCmmtList(String.valueOf(pageInfo.getPageNo()), "xx");
		} else if (hr_comments_listview.isFooterShown()) {
			pageInfo.setPageNo(pageInfo.getPageNo() + 1);
			getCmmtList(String.valueOf(pageInfo.getPageNo()), hrCommtAdapter.getDatas().get(0).getRootAddTime());
		} else {
			delegate2ll.shouleScrollDown();
			Intent should_scroll_up = new Intent("com.belmetix.should_scroll_up");
			context.sendBroadcast(should_scroll_up);
			if (NoMoreDataView != null) {
				hr_comments_listview.getRefreshableView().removeFooterView(NoMoreDataView);
				NoMoreDataView = null;
			}
			pageInfo.setPageNo(1);
			getCmmtList(String.valueOf(pageInfo.getPageNo()), "xx");
		}
	}

	Handler refreshHandler = new Handler();
	/**
	 * Polls every 100 ms until the list reports canAutoFresh, then calls setRefreshing(true),
	 * which reaches onRefresh and the first fetch.
	 */
	Runnable refreshaRunnable = new Runnable() {

		@Override
		public void run() {
			if (hr_comments_listview.canAutoFresh()) {
				refreshHandler.removeCallbacks(this);
				hr_comments_listview.setRefreshing(true);
			} else
				refreshHandler.postDelayed(this, 100);
		}
	};

	@Override
	protected void lazyLoad() {
		// isVisible表示Fragment是否可见，isPrepared用来标识Fragment中的View是否加载完，once是个开关而已，初始打开
		if (isPrepared && isVisible && once) {

			pageInfo = new PageInfo();

			refreshHandler.post(refreshaRunnable);

			once = false;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registers this fragment as the detail activity's delegate and, separately, keeps the
		// activity as HRCommtFragmentDelegate when it implements that interface.
		if (activity instanceof HRDetailActivity)
			((HRDetailActivity) activity).setDelegate(this);

		if (activity instanceof HRCommtFragmentDelegate)
			delegate = (HRCommtFragmentDelegate) activity;
	}

	@Override
	public void onSuperNicknameClick(int superPosition, int childPosition) {
		// The comment row is looked up by childPosition and the reply inside it by superPosition,
		// as the adapter passes them. Agent-type users open the HR page, others the user page.
		CmmtListInfo.ChildCmmtListInfo info = hrCommtAdapter.getDatas().get(childPosition).getCmmtData()
				.get(superPosition);
		if (UserHelper.isAgentType(info.getSuperUserType(), ""))
			goToHrHomePage(info.getSuperUserId());
		else
			goToUserHomePage(info.getSuperUserId());
	}

	/**
	 * Opens the HR detail page with only the id; name, motto and image are sent as empty strings.
	 */
	private void goToHrHomePage(String hr_Id) {
		Intent intent = new Intent(context, HRDetailActivity.class);

		intent.putExtra(HR_ID, hr_Id);
		intent.putExtra("HR_NAME", "");
		intent.putExtra("HR_MOTTO", "");
		intent.putExtra("HR_IMG", "");

		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
	}

	@Override
	public void onChildNicknameClick(int superPosition, int childPosition) {
		CmmtListInfo.ChildCmmtListInfo info = hrCommtAdapter.getDatas().get(childPosition).getCmmtData()
				.get(superPosition);
		if (UserHelper.isAgentType(info.getChildUserType(), ""))
			goToHrHomePage(info.getChildUserId());
		else
			goToUserHomePage(info.getChildUserId());
	}

	@Override
	public void onRootUserNickameHeadClick(int position) {
		CmmtListInfo.CmmtListInfoDetail info = hrCommtAdapter.getDatas().get(position);
		// Unlike the reply handlers, this passes the row's audit flag to isAgentType and sends the
		// nickname and image along with the id.
		if (UserHelper.isAgentType(info.getUserType(), info.getAuditFlag())) {

			Intent intent = new Intent(context, HRDetailActivity.class);

			intent.putExtra(HR_ID, info.getRootUserId());
			intent.putExtra("HR_NAME", info.getRootUserNickName());
			intent.putExtra("HR_MOTTO", "");
			intent.putExtra("HR_IMG", info.getRootUserImg());

			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_exit);

		} else
			goToUserHomePage(info.getRootUserId());
	}

	@Override
	public void submitCmmtRoot(String comment, Map<String, String> tag) {
		// 在头部回复
		currentTag = tag;
		// Selects row 1, then sends a root reply with "xx" ids, commType "0" and null nickname and
		// positions, which sends addComment down its root path.
		hr_comments_listview.getRefreshableView().setSelection(1);
		submitComments("xx", "xx", "xx", comment, "0", null, null, null, null);
	}

	@Override
	public void submitCmmtChildTop(String comment, Map<String, String> tag) {
		// 在底部子回复处回复最上面一条
		currentTag = tag;
		// Replies to a comment row itself: both the root id and the parent id are that row's
		// userObjectCmmtId, and childPosition "-1" makes the local insert append.
		String superPosition = tag.get(SUPER_POSITION);
		CmmtListInfo.CmmtListInfoDetail detail = hrCommtAdapter.getDatas().get(Integer.parseInt(superPosition));
		String userObjectCmmtId = detail.getUserObjectCmmtId();

		submitComments(userObjectCmmtId, userObjectCmmtId, detail.getRootUserId(), comment, "1",
				detail.getRootUserNickName(), superPosition, "-1", detail.getUserType());
	}

	@Override
	public void submitCmmtChild(String comment, Map<String, String> tag) {
		// 在底部子回复处回复下面的子回复
		currentTag = tag;
		// Replies to one reply in a row: the root id stays the row's, while the parent id, user,
		// nickname and type come from the reply at childPosition, so the new one is inserted after
		// it.
		String superPosition = tag.get(SUPER_POSITION);
		String childPosition = tag.get(CHILD_POSITION);

		CmmtListInfo.CmmtListInfoDetail detail = hrCommtAdapter.getDatas().get(Integer.parseInt(superPosition));
		String userObjectCmmtId = detail.getUserObjectCmmtId();
		CmmtListInfo.ChildCmmtListInfo childCmmtListInfo = detail.getCmmtData().get(Integer.parseInt(childPosition));

		submitComments(userObjectCmmtId, childCmmtListInfo.getChildCmmtId(), childCmmtListInfo.getChildUserId(),
				comment, "1", childCmmtListInfo.getChildUserNickName(), superPosition, childPosition,
				childCmmtListInfo.getChildUserType());
	}

	private void goToUserHomePage(String userIdB) {
		Intent intent = new Intent(context, UserHomeActivity.class);
		intent.putExtra("USERIDB", userIdB);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Callbacks the host activity must provide for the reply box and the progress indicator.
	 */
	public interface HRCommtFragmentDelegate {
		void submitEnable();

		void didCloseKeyBoard();

		void clearText();

		void showProgress();

		void dismissProgress();
	}

	/**
	 * Built once and reused; the positive button opens LoginPhoneActivity.
	 */
	private CustomAlertDialog myAlertDialog() {
		if (myAlertDialog == null)
			myAlertDialog = new CustomAlertDialog(context).build().setTitle("提示").setMessage("亲，你还没有登录，快去登录吧！")
					.setSize(DensityUtil.dip2px(context, 250), DensityUtil.dip2px(context, 150)).setNegativeButton("", null)
					.setPositiveButton("马上去", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, LoginPhoneActivity.class);
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
						}
					});
		return myAlertDialog;
	}

	/**
	 * Shows the login dialog and returns false when no user data is present.
	 */
	private boolean checkLogin() {
		if (ThisApp.instance.getUserData() == null) {
			myAlertDialog().show();
			return false;
		}
		return true;
	}

	@Override
	protected void didLoginSuccess() {
		if (NoMoreDataView != null) {
			hr_comments_listview.getRefreshableView().removeFooterView(NoMoreDataView);
			NoMoreDataView = null;
		}
		// Refetches the current page after login, so the request carries the new user id and the
		// counter flags reflect that user.
		getCmmtList(String.valueOf(pageInfo.getPageNo()), "xx");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Same drag handling as the list's listener, applied to the empty view, so the outer
		// layout can still be moved when the list has no rows.
		switch (v.getId()) {
		case R.id.include_empty_view:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = event.getY();
				break;

			case MotionEvent.ACTION_MOVE:
				float y = event.getY();
				int im = (int) (y - startY);

				if (im < -10 && !isAtTop) {
					delegate2ll.shouleScrollUp();

					Intent should_scroll_down = new Intent("com.belmetix.should_scroll_down");
					context.sendBroadcast(should_scroll_down);
				}

				break;

			default:
				break;
			}
			break;
		}
		return false;
	}

	@Override
	public void isAtTop(boolean isTop) {
		isAtTop = isTop;
	}
}
