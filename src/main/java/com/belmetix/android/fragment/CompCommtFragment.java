/*
 * Shows one enterprise's comments in a pull-to-refresh list under three vote buttons, and sends
 * new comments, replies and votes to the server. Each network call runs on TaskExecutor, stores
 * its result in a field (cmmtListInfo, updOperInfo or infoForAddCommt), then posts a message code
 * to handler, which updates the list, buttons and progress on the handler's thread. The enterprise
 * id always comes from the hosting activity's intent extras. The host, when it implements
 * CompCommtFragmentDelegate, shows progress, clears the input and closes the keyboard on request.
 * The first load starts only once, after onCreateView has set isPrepared and the base class
 * reports the fragment visible.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.CompDetailActivity;
import com.belmetix.android.activity.CompViewActivityDelegate;
import com.belmetix.android.activity.HRDetailActivity;
import com.belmetix.android.activity.LoginPhoneActivity;
import com.belmetix.android.activity.UserHomeActivity;
import com.belmetix.android.adapter.ChildCmmtAdapter.ChildCmmtAdapterDelegate;
import com.belmetix.android.adapter.CompcommtAdapter;
import com.belmetix.android.adapter.CompcommtAdapter.CompcommtAdapterUserInfoDelagete;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.BaseInfo;
import com.belmetix.android.bean.CmmtListInfo;
import com.belmetix.android.bean.CmmtListInfo.ChildCmmtListInfo;
import com.belmetix.android.bean.CmmtListInfo.CmmtListInfoData;
import com.belmetix.android.bean.CmmtListInfo.CmmtListInfoDetail;
import com.belmetix.android.bean.PageInfo;
import com.belmetix.android.bean.UpdOperInfo;
import com.belmetix.android.bean.UserInfo;
import com.belmetix.android.bean.UserInfo.UserData;
import com.belmetix.android.fragment.base.BaseLazyFragment;
import com.belmetix.android.widget.MyClickableItem;
import com.belmetix.android.widget.MyScrollView2VerticalLinearLayoutDelegate;
import com.belmetix.android.widget.VerticalLL2ScrollViewDelegate;
import com.belmetix.android.widget.VerticalLinearLayoutForHrAndHome;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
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

/**
 * Acts as click and touch listener, the activity's comment-submit target, the adapters'
 * nickname-click target, the outer layout's isAtTop receiver and the list's refresh listener, so
 * most entry points arrive from other objects.
 */
public class CompCommtFragment extends BaseLazyFragment implements
		OnClickListener, OnTouchListener, CompViewActivityDelegate,
		ChildCmmtAdapterDelegate, CompcommtAdapterUserInfoDelagete,VerticalLL2ScrollViewDelegate, OnRefreshListener<ListView> {

	// 前景按钮是否被选择 0:未选择，1:已选择
	private String isSupportSelect = "0";
	// 待遇好按钮是否被选择 0:未选择，1:已选择
	private String isCapableSelect = "0";
	// 氛围好按钮是否被选择 0:未选择，1:已选择
	private String isReliableSelect = "0";

	/**
	 * The three vote buttons are addressed everywhere by operType: "01" is item_support, "02" is
	 * item_capable and "03" is item_reliable.
	 */
	private MyClickableItem item_support;//前景
	private MyClickableItem item_capable;//待遇好
	private MyClickableItem item_reliable;//氛围好

	private PullToRefreshListView person_comments_listview;// 评论list

	private TextView compcommt_include;// 评论为空时显示的提示
	private CompcommtAdapter perCommtAdapter;

	/**
	 * Set in onAttach only when the activity implements the interface; otherwise it stays null.
	 */
	private CompCommtFragmentDelegate delegate;
	/**
	 * Set in initControl to the activity's mylinearlayout; upward drags and pull-downs are
	 * forwarded to it as scroll requests.
	 */
	private MyScrollView2VerticalLinearLayoutDelegate delegate2ll;
	
	/**
	 * 保存最新的点赞num
	 */
	private UpdOperInfo updOperInfo;

	/**
	 * Written by the worker thread in getCmmtList and read by handler on
	 * GET_CMMTINFO_ONLINE_SUCCESS; it is null when the server call returned null.
	 */
	private CmmtListInfo cmmtListInfo;

	public void setDelegate2ll(
			MyScrollView2VerticalLinearLayoutDelegate delegate2ll) {
		this.delegate2ll = delegate2ll;
	}

	/**
	 * Message codes for handler: show or hide progress, comment page loaded, vote result received,
	 * and comment submitted.
	 */
	private static final int VISIBLE_PROGRESS = 0x0001;
	private static final int GONE_PROGRESS = 0x0002;
	private static final int GET_CMMTINFO_ONLINE_SUCCESS = 0x0003;
	private static final int GET_UPDINFO_ONLINE_SUCCESS = 0x0004;
	private static final int DO_COMMT_ONLINE_SUCCESS = 0x0005;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * every case below runs there, never on the TaskExecutor threads that send the messages.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case VISIBLE_PROGRESS:
				if (delegate != null
						&& delegate instanceof CompCommtFragmentDelegate) {
					delegate.showProgress();
				}
				break;

			case GONE_PROGRESS:
				if (delegate != null
						&& delegate instanceof CompCommtFragmentDelegate) {
					delegate.dismissProgress();
				}
				break;
				
			// arg1 is the row of the answered root comment and arg2 the answered child index, or
			// -1 when a root comment itself was answered; obj holds the new reply built in
			// addComment.
			case DO_COMMT_ONLINE_SUCCESS:
				// 提交成功后，回调此方法
				delegate.submitEnable();//提交后，允许提交
				if (infoForAddCommt != null) {
					if (infoForAddCommt.getResultCode().equals("0")) {
						delegate.clearText();
						
						// currentTag is the tag map from the last submitCmmt call. A new root
						// comment reloads page 1, so it appears from the server; a reply is
						// inserted locally without a network reload.
						if(currentTag.get("TYPE").equals(TYPE_ROOT)){//如果是根评论，刷新整个页面
							//清空隐藏界面,刷新
							pageInfo.setPageNo(1);
							getCmmtList(String.valueOf(pageInfo.getPageNo()), "xx");
						}else{//如果是子评论,局部刷新
							ChildCmmtListInfo childCmmtListInfo = (ChildCmmtListInfo) msg.obj;
							//创建评论数据
							int position = msg.arg1;
							int superCommtId = msg.arg2;
							changeItemOnPosition(position, superCommtId, childCmmtListInfo);

						}
					} else if(infoForAddCommt.getResultCode().equals("1")){
						TextToast.show(context, "网络繁忙，请稍后重试。");
					} else {
						new CustomAlertDialog(context)
						.build().setTitle("").setMessage(infoForAddCommt.getResultMsg())
						.show();
					}
				}
				break;
			case GET_CMMTINFO_ONLINE_SUCCESS:// 获取评论信息成功
				// The old footer is removed first so that the page just loaded decides alone
				// whether a no-more-data footer is shown.
				person_comments_listview.onRefreshComplete();
				if (NoMoreDataView != null) {
					person_comments_listview.getRefreshableView()
							.removeFooterView(NoMoreDataView);
					NoMoreDataView = null;
				}

				if (cmmtListInfo != null) {
					if (cmmtListInfo.getResultCode().equals("0")) {// 获取信息成功
						// 获取评论list 信息
						List<CmmtListInfoDetail> perCmmtList = cmmtListInfo
								.getData().getData();
						int availableCommtCount = perCmmtList.size();
						// Example: if pageInfo.getCurrentCount() is 10 and 4 comments arrive, a
						// footer is added and only pull-down stays. If 10 arrive, Mode.BOTH lets a
						// pull-up fetch the next page. If 0 arrive, the empty text is set and only
						// pull-down is allowed.
						if (availableCommtCount > 0
								&& availableCommtCount < pageInfo
										.getCurrentCount()) {
							// 没有更多数据了
							NoMoreDataView = View.inflate(context ,
									R.layout.no_more_data_view, null);
							person_comments_listview.getRefreshableView()
									.addFooterView(NoMoreDataView);
							person_comments_listview.setMode(Mode.PULL_FROM_START);
						} else {// 有更多的数据
							if (availableCommtCount == 0) {
								// 没有数据
								compcommt_include.setText("该企业目前还没有收到任何评论哦!");
								person_comments_listview.setMode(Mode.PULL_FROM_START);
								
							} else {
								person_comments_listview.setMode(Mode.BOTH);
							}
						}

						perCommtAdapter.setDatas(perCmmtList);
						
						// 刷新评论list
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								perCommtAdapter.notifyDataSetChanged();
							}
						}, 100);

						// 设置头部信息
						setPersonDetailInfo(cmmtListInfo.getData());
					} else {
						// 评论数据为空
						perCommtAdapter.setDatas(new ArrayList<CmmtListInfoDetail>());
						perCommtAdapter.notifyDataSetChanged();
						compcommt_include.setText("该企业目前还没有收到任何评论哦!");
						person_comments_listview.setMode(Mode.PULL_FROM_START);
					}
				} else {
					perCommtAdapter.setDatas(new ArrayList<CmmtListInfoDetail>());
					perCommtAdapter.notifyDataSetChanged();
					
					compcommt_include.setText("该企业目前还没有收到任何评论哦!");
					person_comments_listview.setMode(Mode.PULL_FROM_START);
				}
				// Progress is hidden after every outcome of this case, including a null result.
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			// arg1 and arg2 are the parsed operType and flag, so "01" arrives as 1 and becomes "1"
			// here. showAnimation and setOperStatus add the leading zero back. The count shown is
			// the server's commentNums, not a local increment.
			case GET_UPDINFO_ONLINE_SUCCESS:// 获取点赞信息成功
				
				if (updOperInfo != null&&updOperInfo.getResultCode().equals("0")) {
					String operType = String.valueOf(msg.arg1);
					String operFlag = String.valueOf(msg.arg2);
					
					showAnimation(operType,operFlag);
					setOperStatus(operType, updOperInfo.getData().getCommentNums(),
							operFlag);
				} else {
					TextToast.show(context, "操作失败，请稍后再试");
				}
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
				
			// Any other code only hides progress.
			default:
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			}

		}

	};

	/**
	 * Tag-map key for the index of the answered child reply inside its row.
	 */
	private static final String CHILD_POSITION = "PC";
	
	/**
	 * Tag-map key for the row index of the root comment being answered.
	 */
	private static final String SUPER_POSITION = "PS";
	
	private static final String TYPE = "TYPE";

	/**
	 * Value of the TYPE key that marks a new root comment and makes the submit result reload page
	 * 1.
	 */
	private static final String TYPE_ROOT = "01";

	/*
	 * 
	 * 设置三枚按钮的点赞数和选择状态
	 */
	private void setPersonDetailInfo(final CmmtListInfoData data) {
		
		// Server fields 1 to 3 map to operTypes "01" to "03", that is to the support, capable and
		// reliable buttons.
		setOperStatus("01", data.getOperType1Num(), data.getOperType1Flag());
		setOperStatus("02", data.getOperType2Num(), data.getOperType2Flag());
		setOperStatus("03", data.getOperType3Num(), data.getOperType3Flag());
	}

	/**
	 * operType is padded to two digits first, for example "2" becomes "02". A flag of "0" means
	 * the vote was withdrawn and shows the minus image; any other flag shows the plus image at the
	 * clicked button's screen position.
	 */
	private void showAnimation(String operType, String flag){

		//产生加1动画
		if(!operType.startsWith("0")){
			operType = "0"+operType;
		}
		
		if(operType.equals("01")){
			//获取点击位置
			int[] location = new int[2];
			item_support.getLocationOnScreen(location);
			
			if(flag.equals("0")){
				
				//消除加一动画
				OffsetToast.show(context, R.drawable.minus_one, location);
			}else{
			
				//产生加一动画
				OffsetToast.show(context, R.drawable.add_one, location);
				}
		}
		
		if(operType.equals("02")){
			
			//获取点击位置
			int[] location = new int[2];
			item_capable.getLocationOnScreen(location);
			if(flag.equals("0")){
				
				//消除加一动画
				OffsetToast.show(context, R.drawable.minus_one, location);
			}else{
			
				//产生加一动画
				OffsetToast.show(context, R.drawable.add_one, location);
				}
			
		}
			
		if(operType.equals("03")){
			//获取点击位置
			int[] location = new int[2];
			item_reliable.getLocationOnScreen(location);
			if(flag.equals("0")){
				
				//消除加一动画
				OffsetToast.show(context, R.drawable.minus_one, location);
			}else{
			
				//产生加一动画
				OffsetToast.show(context, R.drawable.add_one, location);
				}
		}
	}
	/**
	 * Sets the button label to its string resource plus the formatted count, picks the highlight
	 * or normal icon from selectFlag, and stores selectFlag so the next click sends the opposite
	 * flag. An operType other than "01", "02" or "03", after padding, changes nothing.
	 */
	private void setOperStatus(String operType, String num,
			String selectFlag) {
		
		String formatNum = ImageUrlBuilder.formatCount(num);
		
		if(! operType.startsWith("0")){
			
			operType = "0" + operType;
		}
		
		if(operType.equals("01")){
		
			// 设置前景
			item_support.setNum(resources.getString(R.string.prospect)
					+ formatNum);
			item_support.setItemSelect(selectFlag,
					R.drawable.support_highlight, R.drawable.support_normal);
			
			isSupportSelect = selectFlag;
		}
		
		if(operType.equals("02")){
		
			// 设置待遇好
			item_capable.setNum(resources.getString(R.string.treatment)
					+ formatNum);
			item_capable.setItemSelect(selectFlag,
					R.drawable.treatment_good_2, R.drawable.treatment_good_1);
			
			isCapableSelect = selectFlag; 
		}
		
		if(operType.equals("03")){
		
			// 设置氛围好
			item_reliable.setNum(resources.getString(R.string.atmosphere)
					+ formatNum);
			item_reliable.setItemSelect(selectFlag,
					R.drawable.atmosphere_good_2, R.drawable.atmosphere_good_1);
			
			isReliableSelect = selectFlag;
		}
	}

	// 初始化加载的页数和每页条数
	private PageInfo pageInfo = new PageInfo();

	/**
	 * Runs on a worker thread. Without logged-in user data it sends a fixed user id instead. The
	 * first page is requested with the fixed addTime used across this class, and later pages with
	 * the first row's root add time. No exception is caught here, so a failing call sends no
	 * message.
	 */
	private void getCmmtList(final String pageNo, final String addTime) {

		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {

				UserInfo.UserData user = ThisApp.instance.getUserData();
				// getActivity() is read on the worker thread, so the fragment must still be
				// attached when the task runs.
				Bundle extras = getActivity().getIntent().getExtras();
				String userId = "xx";
				if (user != null) {
					userId = user.getUserId();
				}

				cmmtListInfo = ServerApi.createInstance().getCmmtList(
						extras.getString("enterpriseId"), userId, "2", pageNo,
						addTime);
				// 通知主线程
				handler.sendEmptyMessage(GET_CMMTINFO_ONLINE_SUCCESS);
			}

		});
	}

	/**
	 * Built once by myAlertDialog() and then reused for every login prompt.
	 */
	private CustomAlertDialog myAlertDialog;// 弹窗

	/**
	 * Read by handler after a submit to tell a root comment from a reply.
	 */
	private Map<String, String> currentTag;

	/**
	 * Cleared after the first automatic refresh so that lazyLoad starts it only one time.
	 */
	private boolean once = true;

	
	
	// 评论列表底的空位
	private View NoMoreDataView;  
	
	/**
	 * Non-null only after imageLoader() has run, as initControl does; setListener passes this
	 * field directly to PauseOnScrollListener.
	 */
	private ImageLoaderHelper imageLoader;

	/**
	 * Result of the last addComment call, written on the worker thread and read in the
	 * DO_COMMT_ONLINE_SUCCESS case.
	 */
	private BaseInfo infoForAddCommt;

	/**
	 * Set when the view is inflated; lazyLoad requires it before starting the first load.
	 */
	private boolean isPrepared;

/**
 * Taken in onAttach and used by setOperStatus to build the button labels.
 */
private Resources resources;

	private ImageLoaderHelper imageLoader() {
		if (imageLoader == null) {
			imageLoader = ImageLoaderHelper.getInstance();
		}
		return imageLoader;
	}

	/**
	 * Gives lazyLoad another chance once the activity exists, in case the fragment was already
	 * visible.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		lazyLoad();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated without attaching to container, as onCreateView requires.
		View view = inflater.inflate(R.layout.compcommt_fragment, container, false);
		isPrepared = true;
		return view;
	}

	/**
	 * The host activity must implement CompcommtAdapter.CompcommtAdapterDelagete, and its
	 * mylinearlayout must be a VerticalLinearLayoutForHrAndHome; otherwise the casts here throw
	 * ClassCastException.
	 */
	@Override
	protected void initControl() {
			context = getActivity();
			
			View findViewById = findViewById(R.id.copmcommt_refresh_listview);
			person_comments_listview = (PullToRefreshListView)findViewById;
			
			item_support = (MyClickableItem) findViewById(R.id.copmcommt_item_support);
			item_capable = (MyClickableItem) findViewById(R.id.copmcommt_item_capable);
			item_reliable = (MyClickableItem) findViewById(R.id.copmcommt_item_reliable);
	
			
			perCommtAdapter = new CompcommtAdapter(context, options,
					imageLoader(), this);
			
			perCommtAdapter.setDelagete((CompcommtAdapter.CompcommtAdapterDelagete)context);
			person_comments_listview.setAdapter(perCommtAdapter);
			
			compcommt_include = (TextView) findViewById(R.id.compcommt_include);
			// compcommt_include is shown in place of the list whenever the adapter has no rows.
			person_comments_listview.setEmptyView(compcommt_include);
			 
			VerticalLinearLayoutForHrAndHome myLinearLayout = (VerticalLinearLayoutForHrAndHome) getActivity().findViewById(R.id.mylinearlayout);
			setDelegate2ll(myLinearLayout);
			
//			原来竟可以在fragment中设置2个delegate
			myLinearLayout.setDelegate(this);
	}

	@Override
	protected void initView() {
		// The local resources hides the field of the same name. Buttons start with the normal icon
		// and a count of "0" until the first page's data arrives.
		Resources resources = getResources();
		// 初始化三枚按钮
		item_support.setClickLogo(R.drawable.support_normal);
		item_support
				.setNum(resources.getString(R.string.prospect) + "0");
		
		item_capable.setClickLogo(R.drawable.treatment_good_1);
		item_capable
				.setNum(resources.getString(R.string.treatment) + "0");
		
		item_reliable.setClickLogo(R.drawable.atmosphere_good_1);
		item_reliable
				.setNum(resources.getString(R.string.atmosphere) + "0");

	}

	@Override
	protected void initData() {
		context = getActivity();
		// Registers this fragment with the adapter as receiver of root-nickname clicks.
		perCommtAdapter.setuDelagete(this);
	}

	@Override
	protected void setListener() {
		
			
			// 三枚按钮的点击事件
			item_support.setOnClickListener(this);
			item_capable.setOnClickListener(this);
			item_reliable.setOnClickListener(this);
	
			// Image loading pauses while the list is scrolled or flung.
			person_comments_listview.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
			person_comments_listview.setOnRefreshListener(this);
	
			compcommt_include.setOnTouchListener(this);
			// Records the finger's Y on down. On each move more than 10 px above that point, while
			// the outer layout is not at its top, it asks delegate2ll to scroll up and broadcasts
			// the scroll-down action. Example: down at 300 and move to 285 gives -15, so it fires,
			// again on every further move past that point. Returning false lets the list keep
			// scrolling.
			person_comments_listview.getRefreshableView().setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startY = event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						
						//向上滑动超过10像素
						if((int) (event.getY() - startY)<-10&&!isAtTop){
							//通知滑动
							delegate2ll.shouleScrollUp();
							//通知父Activity
							Intent intent = new Intent("com.belmetix.should_scroll_down");
							context.sendBroadcast(intent );
							
						}
						
						break;
					}
					return false;
				}
			});
	}

	/**
	 * 刷新item
	 */
	private void changeItemOnPosition(int position, int superCommtId,
			ChildCmmtListInfo childCmmtListInfo) {
		// superCommtId -1 appends the reply to the row's child list. Otherwise it is inserted just
		// after the answered child, so a reply to child 2 lands at index 3.
		CmmtListInfoDetail perCmmtDetail = perCommtAdapter.getDatas()
				.get(position);
		List<ChildCmmtListInfo> childCmmtList = perCmmtDetail.getCmmtData();
		if (superCommtId == -1) {// 回复根评论
			childCmmtList.add(childCmmtListInfo);// 添加子评论

		} else { // 回复子评论
			childCmmtList.add(superCommtId + 1, childCmmtListInfo);// 添加子评论
		}
		perCommtAdapter.notifyDataSetChanged();// 刷新列表
	}

	/**
	 * flag "1" adds the vote and "0" withdraws it. enterpriseId is read in the Runnable's field
	 * initialisers, which run on the calling thread when the Runnable is built, not on the worker.
	 * The server call needs logged-in user data, which onClick checks through checkLogin first.
	 */
	private void updOper(final String flag,final String operType) {

		TaskExecutor.execute(new Runnable() {
			Bundle extras = getActivity().getIntent().getExtras();
			String enterpriseId = extras.getString("enterpriseId");

			@Override
			public void run() {
				// 通知主线程
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				updOperInfo = ServerApi.createInstance().updateOper(
						ThisApp.instance().getUserData().getUserId(),
						enterpriseId, "2", operType, flag);
				// 返回消息
				Message updMsg = Message.obtain();
				updMsg.what = GET_UPDINFO_ONLINE_SUCCESS;
				// Integer.parseInt drops the leading zero, so "03" travels as 3.
				updMsg.arg1 = Integer.parseInt(operType);
				updMsg.arg2 = Integer.parseInt(flag);
				handler.sendMessage(updMsg);

			}
		});

	}

	private void submitComments(final String objectId,
			final String targetId, final String userId, final String content,
			final String replyType,final String nickName,final String position,final String childPosition, final String superUserType) {
		
		// The keyboard-close request below runs at once, and addComment starts 100 ms later from
		// the handler.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				addComment(objectId, targetId, userId, content, replyType, nickName, position, childPosition, superUserType);
			}
		}, 100);
		
		if(delegate !=null&&delegate instanceof CompCommtFragmentDelegate){
			delegate.didCloseKeyBoard();
		}
	}

	/**
	 * Runs the request on a worker thread and needs logged-in user data. A null nickName, as for a
	 * new root comment, sends an empty message. Otherwise a ChildCmmtListInfo describing the new
	 * reply goes along, with the row and child positions parsed into arg1 and arg2.
	 */
	private void addComment(final String objectId, final String targetId,
			final String userId, final String content, final String replyType, final String nickName, final String position, final String childPosition, final String superUserType) {
		
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {

				UserInfo.UserData user = ThisApp.instance().getUserData();
				String userId2 = user.getUserId();

				infoForAddCommt = ServerApi
						.createInstance().addComment(userId2,
								getActivity().getIntent().getStringExtra("enterpriseId"), "2",
								objectId, targetId, userId, content, replyType);
				
				if (nickName != null) {
					//回复评论时,构造ChildCmmtListInfo用于局部刷新
					ChildCmmtListInfo info = new ChildCmmtListInfo();
					UserData userData = ThisApp.instance().getUserData();

					info.setSuperCmmtId(targetId);
					info.setChildUserId(userData.getUserId());
					info.setSuperNickName(nickName);
					info.setSuperUserId(userId);
					info.setChildUserNickName(userData.getNickname());
					info.setChildCmmtContent(content);
					info.setChildUserType(userData.getUserType());
					info.setSuperUserType(superUserType);
					
					//发送消息到主线程
					Message msg = Message.obtain();
					msg.obj = info;
					msg.what = DO_COMMT_ONLINE_SUCCESS;
					msg.arg1 = Integer.parseInt(position);
					msg.arg2 = Integer.parseInt(childPosition);
					handler.sendMessage(msg);
					}else{
				
						handler.sendEmptyMessage(DO_COMMT_ONLINE_SUCCESS);
					}
			}

		});
		
	}

	

	/**
	 * Pull-down resets to page 1 and asks the outer layout and the activity to scroll. Pull-up
	 * raises the page, for example from 1 to 2, and passes the first row's root add time. Any
	 * other refresh, such as one started by code, is handled like a pull-down.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		int pageNo = 0;
		if (refreshView.isHeaderShown()) {// 下拉
			delegate2ll.shouleScrollDown();
			Intent intent = new Intent("com.belmetix.should_scroll_up");
			context.sendBroadcast(intent );
			if (NoMoreDataView != null) {
				refreshView.getRefreshableView().removeFooterView(
						NoMoreDataView);
				NoMoreDataView = null;
			}

			pageInfo.setPageNo(1); // 重置pageNo
			getCmmtList(String.valueOf(pageInfo.getPageNo()), "xx");
		} else if (person_comments_listview.isFooterShown()) {
			pageNo = pageInfo.getPageNo() + 1;
			pageInfo.setPageNo(pageNo);

			// Pull-up is only enabled as Mode.BOTH after a non-empty page, so the adapter's list
			// has a first row here.
			String addTime = perCommtAdapter.getDatas().get(0).getRootAddTime();
			
			getCmmtList(String.valueOf(pageInfo.getPageNo()), addTime);
		}else{
			delegate2ll.shouleScrollDown();
			Intent intent = new Intent("com.belmetix.should_scroll_up");
			context.sendBroadcast(intent );
			
			if (NoMoreDataView != null) {
				refreshView.getRefreshableView().removeFooterView(
						NoMoreDataView);
				NoMoreDataView = null;
			}

			pageInfo.setPageNo(1); // 重置pageNo
			getCmmtList(String.valueOf(pageInfo.getPageNo()), "xx");
		}
	}

	
	@Override
	protected void lazyLoad() {
		// isVisible comes from the base class. The first time view and visibility are both ready,
		// the page info is reset and the automatic refresh is queued.
		if(isPrepared&&isVisible&&once){
			//第一次可见要重置pageInfo
			pageInfo = new PageInfo();
			
			//自动刷新,会到这，初次reset,
			refreshHandler.post(refreshaRunnable);

			once = false;
		}

	
	}

	@Override
	public void onAttach(Activity activity) {
		// resources is taken before super.onAttach, so setOperStatus can use it even before the
		// view exists.
		resources = getResources();
		super.onAttach(activity);
		
		if (activity instanceof CompDetailActivity) {
			((CompDetailActivity) activity).setDelegate(this);
		}
		if (activity instanceof CompCommtFragmentDelegate) {
			delegate = (CompCommtFragmentDelegate) activity;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Separate handler used only to poll the list until it can refresh by itself.
	 */
	Handler refreshHandler = new Handler();
	/**
	 * Checks every 100 ms whether the list can refresh automatically. Once it can, it stops
	 * polling and sets the list refreshing.
	 */
	Runnable refreshaRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(person_comments_listview.canAutoFresh()){
				refreshHandler.removeCallbacks(this);
				person_comments_listview.setRefreshing(true);
				
			}else{
				refreshHandler.postDelayed(this, 100);
			}
			
		}
	};
	/**
	 * Implemented by the host activity: progress is shown and hidden around network calls, submit
	 * is re-enabled and the input cleared after a comment result, and the keyboard is closed on
	 * submit.
	 */
	public interface CompCommtFragmentDelegate {
		public void showProgress();

		public void dismissProgress();

		public void submitEnable();

		public void clearText();

		public void didCloseKeyBoard();
	}

	private CustomAlertDialog myAlertDialog() {

		// The negative button gets an empty label, and the positive one opens LoginPhoneActivity
		// with the slide animation.
		if (myAlertDialog == null) {
			myAlertDialog = new CustomAlertDialog(
					context).build().setTitle("提示")
					.setMessage("亲，你还没有登录，快去登录吧！")
					.setSize(DensityUtil.dip2px(context, 250), DensityUtil.dip2px(context, 150))
					.setNegativeButton("", null)
					.setPositiveButton("马上去", new OnClickListener() {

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
		// Without logged-in user data it shows the login prompt and returns false, so the caller
		// skips the server call.
		if (ThisApp.instance.getUserData() == null) {
			myAlertDialog().show();
			return false;
		} 
		return true;
	}

	/**
	 * Updated by the outer layout through isAtTop(boolean); while true, upward drags are not
	 * forwarded.
	 */
	private boolean isAtTop;
	@Override
	public void onClick(View v) {
		// Each button toggles its vote: a stored "0" sends flag "1", anything else sends "0". For
		// example, isSupportSelect "1" leads to updOper("0","01"). Nothing happens when not logged
		// in.
		switch (v.getId()) {
		case R.id.copmcommt_item_support:

			if(checkLogin()){
				// 更新前景信息
				if (isSupportSelect.equals("0")) {
					// 点击自己未被选择
					updOper("1","01");
				} else {
					updOper("0","01");
				}
			}
			break;
			
		case R.id.copmcommt_item_capable:


			// 更新待遇好信息
			if(checkLogin()){
				if (isCapableSelect.equals("0")) {
					// 点击自己未被选择
					updOper("1","02");
				} else {
					updOper("0","02");
				}
			}
			break;
			
		case R.id.copmcommt_item_reliable:

			// 更新氛围好信息
			if(checkLogin()){
				if (isReliableSelect.equals("0")) {
					// 点击自己未被选择
					updOper("1","03");
				} else {
					updOper("0","03");
				}
			}
			break;

		}

	}

	

	private void goToUserHomePage(String userIdB) {
		Intent goToUserHomePage = new Intent(context,
				UserHomeActivity.class);

		// The target user's id travels in the USERIDB extra.
		goToUserHomePage.putExtra("USERIDB", userIdB);

		startActivity(goToUserHomePage);
		getActivity().overridePendingTransition(R.anim.right_enter,
				R.anim.left_exit);
	}

	// 点击根评论用户昵称
	@Override
	public void onRootUserNickameHeadClick(int position) {
		CmmtListInfoDetail cmmtListInfoDetail = perCommtAdapter.getDatas()
				.get(position);
		
		// Agent-type users, judged from user type and audit flag, open the HR detail page with
		// their name and image. Everyone else opens the ordinary user home page.
		if(UserHelper.isAgentType(cmmtListInfoDetail.getUserType(), cmmtListInfoDetail.getAuditFlag())){
			Intent goToHRHomePage = new Intent(context,
					HRDetailActivity.class);
			goToHRHomePage.putExtra("HR_ID", cmmtListInfoDetail.getRootUserId());
			goToHRHomePage.putExtra("HR_NAME", cmmtListInfoDetail.getRootUserNickName());
			goToHRHomePage.putExtra("HR_MOTTO", "");
			goToHRHomePage.putExtra("HR_IMG", cmmtListInfoDetail.getRootUserImg());
			startActivity(goToHRHomePage);
			getActivity().overridePendingTransition(R.anim.right_enter,
					R.anim.left_exit);
		}else{
			goToUserHomePage(cmmtListInfoDetail.getRootUserId());
		}

	}
	
	/**
	 * 根评论
	 */
	@Override
	public void submitCmmtRoot(String content, Map<String, String> tag) {
		
		// Stored for the submit result in handler. A null nickName makes addComment send no reply
		// data, so the result reloads page 1 when the tag's TYPE is "01".
		currentTag = tag;

		// Moves the list to its second row before the reload.
		person_comments_listview.getRefreshableView().setSelection(1); 

		submitComments("xx", "xx","xx", content, "0", null, null, null, null);
	
	}
	
	/**
	 * 回复根评论
	 */
	@Override
	public void submitCmmtChildTop(String content, Map<String, String> tag) {
		
		//记录当前tag
		currentTag = tag;

		// Answers the root comment in row PS: object and target are both that comment's id. Child
		// position "-1" makes the result append the reply at the end of the row's children.
		String superPosition = tag.get(SUPER_POSITION);
		int index = Integer.parseInt(superPosition);
		
		CmmtListInfoDetail single = perCommtAdapter.getDatas().get(index);
		String objectId = single.getUserObjectCmmtId();

		String targetId = objectId;
		
		String userId = single.getRootUserId();
		
		String replyType = "1";
		
		String nickName = single.getRootUserNickName();
		
		String position = superPosition;
		
		String childPosition = "-1";
		
		submitComments(objectId,targetId,userId,content,replyType,nickName,position,childPosition, single.getUserType());
		
	}

	/**
	 * 根据页面位置回复子评论
	 */
	@Override
	public void submitCmmtChild(String content, Map<String, String> tag) {
		
		//记录当前tag
		currentTag = tag;

		// Answers child PC of row PS and passes both positions. Example: PS "3" and PC "1" insert
		// the new reply at child index 2 of row 3 once the server accepts it.
		String superPosition = tag.get(SUPER_POSITION);
		String childPosition = tag.get(CHILD_POSITION);
		int index = Integer.parseInt(superPosition);
		
		CmmtListInfoDetail superSingle = perCommtAdapter.getDatas().get(index);
		String objectId = superSingle.getUserObjectCmmtId();
		
		ChildCmmtListInfo childSingle = superSingle.getCmmtData().get(Integer.parseInt(childPosition));

		String targetId = childSingle.getChildCmmtId();
		
		String userId = childSingle.getChildUserId();
		
		String replyType = "1";
		
		String nickname = childSingle.getChildUserNickName();
		
		String position = superPosition;
		
		String cPosition = childPosition;
		
		submitComments(objectId,targetId,userId,content,replyType,nickname,position,cPosition, childSingle.getChildUserType());
		
	}
	
	/**
	 * SuperNickname点击
	 */
	@Override
	public void onSuperNicknameClick(int childPosition,
			int groupPosition) {
		
		// Opens the profile of the user the tapped reply was answering, using HR detail for agent
		// types. The audit flag is passed as an empty string.
		List<CmmtListInfoDetail> mData = perCommtAdapter.getDatas();
		CmmtListInfoDetail superCommtData = mData.get(groupPosition);
		List<ChildCmmtListInfo> childCmmtData = superCommtData
				.getCmmtData();
		
		ChildCmmtListInfo childSingle = childCmmtData.get(childPosition);
		
		if(UserHelper.isAgentType(childSingle.getSuperUserType(), "")){
			goToHrHomePage(childSingle.getSuperUserId());
		}
		else{	
			goToUserHomePage(childSingle.getSuperUserId());
		}
	}

	/**
	 * ChildNickname点击
	 */
	@Override
	public void onChildNicknameClick(int childPosition,
			int groupPosition) {
		
		// Same as onSuperNicknameClick, but for the author of the tapped reply.
		List<CmmtListInfoDetail> mData = perCommtAdapter.getDatas();
		CmmtListInfoDetail superCommtData = mData.get(groupPosition);
		List<ChildCmmtListInfo> childCmmtData = superCommtData
				.getCmmtData();
		
		ChildCmmtListInfo childSingle = childCmmtData.get(childPosition);
		
		if(UserHelper.isAgentType(childSingle.getChildUserType(), "")){
			goToHrHomePage(childSingle.getChildUserId());
		}
		else{
		goToUserHomePage(childSingle.getChildUserId());
		}
	}
	
	/**
	 * Only the HR id is known here, so name, motto and image are passed as empty strings.
	 */
	private void goToHrHomePage(String hrId){
		Intent goToHRHomePage = new Intent(context,
				HRDetailActivity.class);
		goToHRHomePage.putExtra("HR_ID", hrId);
		goToHRHomePage.putExtra("HR_NAME", "");
		goToHRHomePage.putExtra("HR_MOTTO", "");
		goToHRHomePage.putExtra("HR_IMG", "");
		startActivity(goToHRHomePage);
		getActivity().overridePendingTransition(R.anim.right_enter,
				R.anim.left_exit);
	}

	/**
	 * Removes the no-more-data footer and reloads the current page number with the first-page
	 * addTime, so votes and replies reflect the logged-in user.
	 */
	@Override
	protected void didLoginSuccess() {
		//将底部变高消除
		//清空隐藏界面,刷新
		if(NoMoreDataView!=null){
			person_comments_listview.getRefreshableView()
			.removeFooterView(NoMoreDataView);
			NoMoreDataView = null;
			
		}

		getCmmtList(String.valueOf(pageInfo.getPageNo()), "xx");
		
	}

	private float startY;

	/**
	 * Applies the same upward-drag rule as the list's touch listener, but to the empty-state text,
	 * so the outer layout can scroll while the list is empty. It shares startY with that listener
	 * and returns false to leave the event unconsumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (v.getId()) {
		case R.id.compcommt_include:
			//让父scrollview滑动
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				//向上滑动超过10像素
				if((int) (event.getY() - startY)<-10&&!isAtTop){
					//通知滑动
					delegate2ll.shouleScrollUp();
					//通知父Activity
					Intent intent = new Intent("com.belmetix.should_scroll_down");
					context.sendBroadcast(intent );
					
				}
				
				break;
			}
			break;
		}
		return false;
	}

	/**
	 * Called by the outer layout with whether it is at its top; the value gates both touch
	 * forwarders.
	 */
	@Override
	public void isAtTop(boolean isAtTop) {
		
		this.isAtTop = isAtTop;
	}
}
