/*
 * Shows the comment list for one person, identified by the host intent's "PID" extra, together
 * with three toggle counters above it. Every server call runs on TaskExecutor, stores its result
 * in a field (cmmtListInfo, updOperInfo or infoForAddCommt) and then sends a message to handler,
 * which reads that field and updates the views on the handler's thread. The first load starts from
 * lazyLoad once the view is inflated and visible; later loads come from pull-to-refresh or from
 * posting a root comment. The host activity sends submissions through the
 * PerDetailActivityDelegate methods, each with a tag map that is kept in currentTag until the
 * reply arrives. Upward swipes on the list or on the empty view are passed to the enclosing
 * VerticalLinearLayout.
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
import com.belmetix.android.activity.PerDetailActivityDelegate;
import com.belmetix.android.activity.HRDetailActivity;
import com.belmetix.android.activity.LoginPhoneActivity;
import com.belmetix.android.activity.PerDetailActivity;
import com.belmetix.android.activity.UserHomeActivity;
import com.belmetix.android.adapter.ChildCmmtAdapter;
import com.belmetix.android.adapter.PerCommtAdapter;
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
import com.belmetix.android.widget.VerticalLinearLayout;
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

/**
 * 人物评论
 */
@SuppressLint("HandlerLeak")
public class PerCommtFragment extends BaseLazyFragment implements View.OnClickListener, View.OnTouchListener,
        PerDetailActivityDelegate, ChildCmmtAdapter.ChildCmmtAdapterDelegate,
        PerCommtAdapter.PerCommtAdapterUserInfoDelagete, VerticalLL2ScrollViewDelegate,
        PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * The three counter items, bound in initControl; type codes "01", "02" and "03" map to them in
     * order in showAnimation, setOperStatus and onClick.
     */
    private MyClickableItem item_support, item_capable, item_reliable;
    /**
     * Selection flags as sent by the server, "0" meaning not selected; setOperStatus writes them
     * and onClick reads them to decide whether the next request selects ("1") or deselects ("0").
     */
    private String isSupportSelect = "0", isCapableSelect = "0", isReliableSelect = "0";
    private String objectId;
    private PullToRefreshListView person_comments_listview;
    private PerCommtAdapter perCommtAdapter;
    /**
     * Cleared by lazyLoad after its first run, so the automatic refresh is started at most once
     * per fragment instance.
     */
    private boolean once = true;
    /**
     * Holds the page number for getCmmtList: onRefresh resets it to 1 for a top refresh and
     * increments it for a bottom one, and its getCurrentCount() is the size a full page is
     * compared against.
     */
    private PageInfo pageInfo = new PageInfo();
    private CmmtListInfo cmmtListInfo;
    private ImageLoaderHelper imageLoader;
    private TextView include_empty_view;
    private UpdOperInfo updOperInfo;
    /**
     * Keys read from the tag map that the submit methods receive; SUPER_POSITION and
     * CHILD_POSITION hold adapter indices as decimal strings.
     */
    private static final String SUPER_POSITION = "PS";// 大条目position
    private static final String CHILD_POSITION = "PC";// 小条目position
    /**
     * When currentTag maps this key to TYPE_ROOT, a successful submission reloads page 1 instead
     * of inserting the reply into the list.
     */
    private static final String TYPE = "TYPE";// 根：01
    private static final String TYPE_ROOT = "01";
    /**
     * Receives scroll-up and scroll-down requests; initControl sets it to the activity's
     * VerticalLinearLayout.
     */
    private MyScrollView2VerticalLinearLayoutDelegate delegate2ll;
    public void setDelegate2ll(MyScrollView2VerticalLinearLayoutDelegate delegate2ll) {
        this.delegate2ll = delegate2ll;
    }
    /**
     * Host activity, set in onAttach only if it implements PerCommtFragmentDelegate; it stays null
     * otherwise.
     */
    private PerCommtFragmentDelegate delegate;
    private boolean isPrepared;
    /**
     * Callbacks to the host for the progress indicator, re-enabling the submit control, closing
     * the keyboard and clearing the input text.
     */
    public static interface PerCommtFragmentDelegate {
        void showProgress();
        void dismissProgress();
        void submitEnable();
        void didCloseKeyBoard();
        void clearText();
    }
    
    /**
     * Message codes for handler; results travel in fields, and arg1/arg2/obj carry only type, flag
     * and list positions.
     */
    private static final int GONE_PROGRESS = 0x002;
    private static final int VISIBLE_PROGRESS = 0x001;
    private static final int GET_CMMTINFO_ONLINE_SUCCESS = 0x003; // 获取评论信息成功
    private static final int GET_UPDINFO_ONLINE_SUCCESS = 0x004;//获取点赞、信任、才华的相关信息
    private static final int DO_COMMT_ONLINE_SUCCESS = 0x005;//提交评论成功
    /**
     * Bound to the looper of the thread that creates the fragment, so background tasks hand their
     * results here before any view is touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
            case VISIBLE_PROGRESS:
                if (delegate != null && delegate instanceof PerCommtFragmentDelegate) {
                    delegate.showProgress();
                }
                break;
            case GONE_PROGRESS:
                if (delegate != null && delegate instanceof PerCommtFragmentDelegate) {
                    delegate.dismissProgress();
                }
                break;
            // Example for the mode choice: if getCurrentCount() is 10, a reply with 7 rows is a
            // last page (top-pull only, plus the "no more data" footer), 0 rows shows the empty
            // view, and 10 rows enables BOTH so a bottom pull can load the next page.
            case GET_CMMTINFO_ONLINE_SUCCESS:
                person_comments_listview.onRefreshComplete();
                // The old footer is removed first, so at most one footer view is attached at any
                // time.
                if (NoMoreDataView != null) {
                    person_comments_listview.getRefreshableView().removeFooterView(NoMoreDataView);
                    NoMoreDataView = null;
                }
                if (cmmtListInfo != null) {
                    if (cmmtListInfo.getResultCode().equals("0")) {
                        List<CmmtListInfo.CmmtListInfoDetail> listData = cmmtListInfo.getData().getData();
                        int size = listData.size();
                        if (size > 0 && size < pageInfo.getCurrentCount()) {// 没有更多数据，显示当前页面
                            person_comments_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            NoMoreDataView = View.inflate(context, R.layout.no_more_data_view, null);
                            person_comments_listview.getRefreshableView().addFooterView(NoMoreDataView);
                        } else if (size == 0) {
                            person_comments_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            person_comments_listview.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        // The adapter's list is replaced with the rows of this reply, not merged
                        // with the rows already shown.
                        perCommtAdapter.setDatas(listData);
                        perCommtAdapter.notifyDataSetChanged();
                        // A second redraw is queued 100 ms after setDatas on this same handler, so it
                        // runs on the main thread after the current message finishes.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                perCommtAdapter.notifyDataSetChanged();
                            }
                        }, 100);
                        //填充头部数据
                        setPersonDetailInfo(cmmtListInfo.getData());
                    } else {
                        // Any result code other than "0" empties the list and allows only a top
                        // pull.
                        perCommtAdapter.setDatas(new ArrayList<CmmtListInfo.CmmtListInfoDetail>());
                        perCommtAdapter.notifyDataSetChanged();
                        person_comments_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    person_comments_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // The empty-view message is set only after the first reply, so no message is shown
                // before the load finishes.
                include_empty_view.setText("该人物目前还没有收到任何评论哦!");
                break;
            // arg1 and arg2 hold the type and flag that updOper parsed into ints, so type "02"
            // arrives as 2 and becomes "2", which showAnimation and setOperStatus turn back into
            // "02".
            case GET_UPDINFO_ONLINE_SUCCESS:
                if (updOperInfo != null) {
                    if (updOperInfo.getResultCode().equals("0")) {
                        String type = String.valueOf(message.arg1);
                        String selectFlag = String.valueOf(message.arg2);
                        showAnimation(type, selectFlag);
                        setOperStatus(type, updOperInfo.getData().getCommentNums(), selectFlag);
                    } else {
                        TextToast.show(context, "操作失败，请稍后再试");
                    }
                }
                // The progress indicator is hidden on success, on failure and when no result was
                // stored.
                handler.sendEmptyMessage(GONE_PROGRESS);
                break;
            // For a reply, updOper's counterpart addComment puts the locally built child in obj,
            // the group index in arg1 and the child index in arg2, where -1 means a reply to the
            // root comment itself.
            case DO_COMMT_ONLINE_SUCCESS:
                delegate.submitEnable();
                if (infoForAddCommt != null) {
                    if (infoForAddCommt.getResultCode().equals("0")) {
                        delegate.clearText();
                        if(currentTag.get(TYPE).equals(TYPE_ROOT)) {
                            pageInfo.setPageNo(1);
                            getCmmtList(String.valueOf(pageInfo.getPageNo()), "xx");
                        } else{//填充子评论
                            CmmtListInfo.ChildCmmtListInfo info = (CmmtListInfo.ChildCmmtListInfo) message.obj;
                            int groupIndex = message.arg1;
                            int childIndex = message.arg2;
                            changeItemOnPosition(groupIndex, childIndex, info);
                        }
                    } else if (infoForAddCommt.getResultCode().equals("1")) {
                        TextToast.show(context, "网络繁忙，请稍后重试。");
                    } else {
                        new CustomAlertDialog(context).build().setTitle("").setMessage(infoForAddCommt.getResultMsg()).show();
                    }
                }
                break;
            default:
                handler.sendEmptyMessage(GONE_PROGRESS);
                break;
            }
        }
    };
    
    /**
     * The "no more data" footer, or null when none is attached; every path that loads page 1
     * removes it first.
     */
    private View NoMoreDataView;
    
    /**
     * Shared by both touch listeners: startY is the Y of the last ACTION_DOWN, and isAtTop is the
     * last value reported through isAtTop.
     */
    private float startY;
    private boolean isAtTop;
    /**
     * Written by the addComment background task and read by the DO_COMMT_ONLINE_SUCCESS branch.
     */
    private BaseInfo infoForAddCommt;
    /**
     * Tag map of the submission in progress; it is read when the reply arrives to choose between
     * reloading and inserting locally.
     */
    private Map<String, String> currentTag;
    
    /**
     * Fills the three counters from the list reply using the same path as a toggle result, which
     * also refreshes the stored selection flags.
     */
    private void setPersonDetailInfo(CmmtListInfo.CmmtListInfoData cmmtInfoData) {
        setOperStatus("01", cmmtInfoData.getOperType1Num(), cmmtInfoData.getOperType1Flag());
        setOperStatus("02", cmmtInfoData.getOperType2Num(), cmmtInfoData.getOperType2Flag());
        setOperStatus("03", cmmtInfoData.getOperType3Num(), cmmtInfoData.getOperType3Flag());
    }
    /**
     * A "0" is prepended to a one-digit type, so 1 and "01" are handled the same way. Flag "0"
     * shows the minus-one image and any other flag the plus-one image, placed at the matching
     * item's on-screen position; other types show nothing.
     */
    private void showAnimation(String type, String selectFlag) {
        if(!type.startsWith("0")) {
            type = "0" + type;
        }
        if (type.equals("01")) {
            int[] location = new int[2];
            item_support.getLocationOnScreen(location);
            if (selectFlag.equals("0")) {
                OffsetToast.show(context, R.drawable.minus_one, location);
            } else {
                OffsetToast.show(context, R.drawable.add_one, location);
            }
        }
        if (type.equals("02")) {
            int[] location = new int[2];
            item_capable.getLocationOnScreen(location);
            if (selectFlag.equals("0")) {
                OffsetToast.show(context, R.drawable.minus_one, location);
            } else {
                OffsetToast.show(context, R.drawable.add_one, location);
            }
        }
        if (type.equals("03")) {
            int[] location = new int[2];
            item_reliable.getLocationOnScreen(location);
            if (selectFlag.equals("0")) {
                OffsetToast.show(context, R.drawable.minus_one, location);
            } else {
                OffsetToast.show(context, R.drawable.add_one, location);
            }
        }
    }
    
    /**
     * Builds each label from the string resource plus the count formatted by
     * ImageUrlBuilder.formatCount, picks the highlight or normal icon from the flag, and stores
     * the flag for the next click. Types other than 01 to 03 change nothing.
     */
    private void setOperStatus(String type, String operTypeNum, String operTypeFlag) {
        Resources resource = getResources();
        String personDetailTypeNum = ImageUrlBuilder.formatCount(operTypeNum);
        if(!type.startsWith("0")) {
            type = "0" + type;
        }
        if (type.equals("01")) {
            item_support.setNum(resource.getString(R.string.support_ta_a) + personDetailTypeNum);
            item_support.setItemSelect(operTypeFlag, R.drawable.support_highlight, R.drawable.support_normal);
            isSupportSelect = operTypeFlag;
        }
        if (type.equals("02")) {
            item_capable.setNum(resource.getString(R.string.capable) + personDetailTypeNum);
            item_capable.setItemSelect(operTypeFlag, R.drawable.capable_highlight, R.drawable.capable_normal);
            isCapableSelect = operTypeFlag;
        }
        if (type.equals("03")) {
            item_reliable.setNum(resource.getString(R.string.reliable) + personDetailTypeNum);
            item_reliable.setItemSelect(operTypeFlag, R.drawable.reliable_highlight, R.drawable.reliable_normal);
            isReliableSelect = operTypeFlag;
        }
    }

    /**
     * Runs on TaskExecutor; a user who is not logged in is sent as "xx". The reply replaces
     * cmmtListInfo before the handler message is sent, so the handler always reads the latest
     * reply.
     */
    private void getCmmtList(final String pageNo, final String lastAddTime) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                UserInfo.UserData userData = ThisApp.instance.getUserData();
                String userId = userData == null ? "xx" : userData.getUserId();
                cmmtListInfo = ServerApi.getInstance().getCmmtList(objectId, userId, "0", pageNo, lastAddTime);
                handler.sendEmptyMessage(GET_CMMTINFO_ONLINE_SUCCESS);
            }
        });
    }

    /**
     * Gets the ImageLoaderHelper singleton on first use and then reuses it; setListener reads the
     * field directly, so this getter has to run first.
     */
    private ImageLoaderHelper imageLoader() {
        if (imageLoader == null) {
            imageLoader = ImageLoaderHelper.getInstance();
        }
        return imageLoader;
    }

    /**
     * lazyLoad checks its own flags, so this call starts loading only when the view is prepared
     * and the fragment is visible.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lazyLoad();
    }

    /**
     * Marks the view as inflated, which is one of the conditions lazyLoad requires.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.per_commt_fragment, container, false);
        isPrepared = true;
        return view;
    }
    
    /**
     * The host activity must implement PerCommtAdapter.PerCommtAdapterDelagete, and its layout
     * must contain R.id.mylinearlayout as a VerticalLinearLayout; otherwise these casts throw. The
     * fragment registers as that layout's delegate so that isAtTop gets called.
     */
    @Override
    protected void initControl() {
        context = getActivity();
        item_support = (MyClickableItem) findViewById(R.id.item_support);
        item_capable = (MyClickableItem) findViewById(R.id.item_capable);
        item_reliable = (MyClickableItem) findViewById(R.id.item_reliable);
        person_comments_listview = (PullToRefreshListView) findViewById(R.id.person_comments_listview);
        perCommtAdapter = new PerCommtAdapter(context, options, imageLoader(), this);
        perCommtAdapter.setDelagete((PerCommtAdapter.PerCommtAdapterDelagete) context);
        person_comments_listview.setAdapter(perCommtAdapter);
        include_empty_view = (TextView) findViewById(R.id.include_empty_view);
        person_comments_listview.setEmptyView(include_empty_view);
        VerticalLinearLayout mLinearLayout = (VerticalLinearLayout) getActivity().findViewById(
                R.id.mylinearlayout);
        setDelegate2ll(mLinearLayout);
        mLinearLayout.setDelegate(this);
    }

    /**
     * Shows zero counts and the normal icons until the first list reply calls setPersonDetailInfo.
     */
    @Override
    protected void initView() {
        Resources resource = getResources();
        item_support.setClickLogo(R.drawable.support_normal);
        item_support.setNum(resource.getString(R.string.support_ta_a) + "0");
        item_capable.setClickLogo(R.drawable.capable_normal);
        item_capable.setNum(resource.getString(R.string.capable) + "0");
        item_reliable.setClickLogo(R.drawable.reliable_normal);
        item_reliable.setNum(resource.getString(R.string.reliable) + "0");
    }
    
    /**
     * objectId from the "PID" extra is sent with every list, toggle and comment request.
     */
    @Override
    protected void initData() {
        context = getActivity();
        objectId = getActivity().getIntent().getStringExtra("PID");
        perCommtAdapter.setuDelagete(this);
    }
    
    /**
     * PauseOnScrollListener is built with pauseOnScroll false and pauseOnFling true, so image
     * loading pauses only while the list flings.
     */
    @Override
    protected void setListener() {
        item_support.setOnClickListener(this);
        item_capable.setOnClickListener(this);
        item_reliable.setOnClickListener(this);
        person_comments_listview.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
        person_comments_listview.setOnRefreshListener(this);
        include_empty_view.setOnTouchListener(this);
        // Example: ACTION_DOWN at y=300 and ACTION_MOVE at y=285 give offset -15, below -10, so an
        // upward swipe asks the outer layout to scroll up unless it last reported being at the
        // top. Returning false lets the list still handle the event.
        person_comments_listview.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int offset = (int) (event.getY() - startY);
                    if (offset < -10 && !isAtTop) {
                        delegate2ll.shouleScrollUp();
                    }
                    break;
                }
                return false;
            }
        });
    }
    
    /**
     * 在固定的大条目刷新小条目的数据
     * @param groupIndex
     * @param childIndex: -1: 刷新根部条目;
     * @param childInfo
     */
    private void changeItemOnPosition(int groupIndex, int childIndex, CmmtListInfo.ChildCmmtListInfo childInfo) {
        // With -1 the new reply goes at the end of the group's child list; otherwise it is
        // inserted right after the child that was answered, so answering child 2 places it at
        // index 3.
        if (childIndex == -1) {
            perCommtAdapter.getDatas().get(groupIndex).getCmmtData().add(childInfo);
        } else {
            perCommtAdapter.getDatas().get(groupIndex).getCmmtData().add(childIndex + 1, childInfo);
        }
        perCommtAdapter.notifyDataSetChanged();
    }
    
    /**
     * 更新操作数(点赞、信任、才华)
     * @param selectFlag
     * @param type
     */
    private void updOper(final String selectFlag, final String type) {
        // Called only after checkLogin succeeds, so getUserData() is expected to be non-null here.
        // The type string is parsed into arg1, so "01" is sent to the handler as 1.
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                handler.sendEmptyMessage(VISIBLE_PROGRESS);
                UserInfo.UserData userData = ThisApp.instance().getUserData();
                updOperInfo = ServerApi.getInstance().updateOper(userData.getUserId(), objectId, "0", type, selectFlag);
                Message message = Message.obtain();
                message.what = GET_UPDINFO_ONLINE_SUCCESS;
                message.arg1 = Integer.parseInt(type);
                message.arg2 = Integer.parseInt(selectFlag);
                handler.sendMessage(message);
            }
        });
    }
    
    private void submitComments(final String rootCmmtId, final String superId, final String considerId, final String commentDetail
            , final String isChild, final String nickName, final String positionGroup, final String positionChild
            , final String userType) {
        // The keyboard is closed at once, and the request starts 100 ms later on handler.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                addComment(rootCmmtId, superId, considerId, commentDetail
                        , isChild,  nickName,  positionGroup,  positionChild
                        , userType);
            }
        }, 100);
        
        if (delegate != null && delegate instanceof PerCommtFragmentDelegate) {
            delegate.didCloseKeyBoard();
        }
    }
    
    private void addComment(final String rootCmmtId, final String superId, final String considerId, final String commentDetail
            , final String isChild, final String nickName, final String positionGroup, final String positionChild
            , final String userType) {
        // A null nickName marks a root comment, which only needs the empty message because the
        // handler reloads page 1. For a reply, a child entry is built from the current user's data
        // so the handler can insert it without a reload; positionChild "-1" becomes arg2 -1.
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                UserInfo.UserData userData = ThisApp.instance().getUserData();
                infoForAddCommt = ServerApi.getInstance().addComment(userData.getUserId(), objectId, "0", rootCmmtId, superId, considerId
                        , commentDetail, isChild);
                if(nickName != null) {
                    CmmtListInfo.ChildCmmtListInfo chdInfo = new CmmtListInfo.ChildCmmtListInfo();
                    chdInfo.setSuperCmmtId(superId);
                    chdInfo.setChildUserId(userData.getUserId());
                    chdInfo.setSuperUserId(considerId);
                    chdInfo.setSuperNickName(nickName);
                    chdInfo.setChildUserNickName(userData.getNickname());
                    chdInfo.setChildCmmtContent(commentDetail);
                    chdInfo.setChildUserType(userData.getUserType());
                    chdInfo.setSuperUserType(userType);
                    Message message = Message.obtain();
                    message.obj = chdInfo;
                    message.what = DO_COMMT_ONLINE_SUCCESS;
                    message.arg1 = Integer.parseInt(positionGroup);
                    message.arg2 = Integer.parseInt(positionChild);
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(DO_COMMT_ONLINE_SUCCESS);
                }
            }
        });
    }
    /**
     * A header pull, or any pull that is neither header nor footer, resets to page 1 and removes
     * the footer. A footer pull asks for the next page and sends the first row's root add time as
     * lastAddTime.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (person_comments_listview.isHeaderShown()) {
            delegate2ll.shouleScrollDown();
            if (NoMoreDataView != null) {
                person_comments_listview.getRefreshableView().removeFooterView(NoMoreDataView);
                NoMoreDataView = null;
            }
            pageInfo.setPageNo(1);
            getCmmtList(String.valueOf(pageInfo.getPageNo()), "xx");
        } else if (person_comments_listview.isFooterShown()) { // 开始底部刷新
            pageInfo.setPageNo(pageInfo.getPageNo() + 1);
            // The footer is enabled only after a reply with at least getCurrentCount() rows, so
            // row 0 is present when this runs.
            getCmmtList(String.valueOf(pageInfo.getPageNo()), 
                    perCommtAdapter.getDatas().get(0).getRootAddTime());
        } else {
            delegate2ll.shouleScrollDown();
            if (NoMoreDataView != null) {
                person_comments_listview.getRefreshableView().removeFooterView(NoMoreDataView);
                NoMoreDataView = null;
            }
            pageInfo.setPageNo(1);
            getCmmtList(String.valueOf(pageInfo.getPageNo()), "xx");
        }
    }
    
    /**
     * Runs at most once, and only after onCreateView and while isVisible is true; the refresh
     * itself is left to refreshaRunnable.
     */
    @Override
    protected void lazyLoad() {  
        if(!isPrepared || !isVisible || !once) {  
            return;  
        }  
        refreshHandler.post(refreshaRunnable);
        once = false;
    }
    Handler refreshHandler = new Handler();
    /**
     * Checks every 100 ms until the list can refresh automatically, then calls
     * setRefreshing(true), which shows the header and reaches onRefresh through the library's
     * listener.
     */
    Runnable refreshaRunnable = new Runnable() {
        @Override
        public void run() {
            if (person_comments_listview.canAutoFresh()) {
                refreshHandler.removeCallbacks(this);
                person_comments_listview.setRefreshing(true);
            } else {
                refreshHandler.postDelayed(this, 100);
            }
        }
    };
    
    /**
     * PerDetailActivity gets this fragment as its submission delegate, and any activity that
     * implements PerCommtFragmentDelegate becomes the progress and input callback target.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PerDetailActivity) {
            ((PerDetailActivity) activity).setDelegate(this);
        }
        if (activity instanceof PerCommtFragmentDelegate) {
            this.delegate = (PerCommtFragmentDelegate) activity;
        }
    }

    /**
     * Agent user types open the HR detail page and all others open the user home page; the empty
     * string is passed as the audit flag.
     */
    @Override
    public void onSuperNicknameClick(int position, int groudPosition) {
        CmmtListInfo.ChildCmmtListInfo childInfo = perCommtAdapter.getDatas().get(groudPosition).getCmmtData()
                .get(position);
        if (UserHelper.isAgentType(childInfo.getSuperUserType(), ""))
            goToHrHomePage(childInfo.getSuperUserId());
        else
            goToUserHomePage(childInfo.getSuperUserId());
    }
    /**
     * Only the id is known here, so name, motto and image are sent empty.
     */
    private void goToHrHomePage(String hrId) {
        Intent intent = new Intent(context, HRDetailActivity.class);
        intent.putExtra("HR_ID", hrId);
        intent.putExtra("HR_NAME", "");
        intent.putExtra("HR_MOTTO", "");
        intent.putExtra("HR_IMG", "");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
    }
    @Override
    public void onChildNicknameClick(int position, int groudPosition) {
        CmmtListInfo.ChildCmmtListInfo childInfo = perCommtAdapter.getDatas().get(groudPosition).getCmmtData()
                .get(position);
        if (UserHelper.isAgentType(childInfo.getChildUserType(), ""))
            goToHrHomePage(childInfo.getChildUserId());
        else
            goToUserHomePage(childInfo.getChildUserId());
    }
    
    private void goToUserHomePage(String userId) {
        Intent intent = new Intent(context, UserHomeActivity.class);
        intent.putExtra("USERIDB", userId);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Built on first use and then reused, so the "log in" prompt is created once per fragment.
     */
    private CustomAlertDialog myAlertDialog;
    private CustomAlertDialog myAlertDialog() {
        if (myAlertDialog == null) {
            myAlertDialog = new CustomAlertDialog(context).build().setTitle("提示")
                    .setMessage("亲，你还没有登录，快去登录吧！")
                    .setSize(DensityUtil.dip2px(context, 250), DensityUtil.dip2px(context, 150)).setNegativeButton("", null)
                    .setPositiveButton("马上去", new View.OnClickListener() {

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
     * A null user means not logged in: the prompt is shown and the caller does not send a request.
     */
    private boolean checkLogin() {
        if (ThisApp.instance.getUserData() == null) {
            myAlertDialog().show();
            return false;
        }
        return true;
    }
    
    /**
     * Each item sends "1" (select) when its stored flag is "0" and "0" otherwise. The stored flag
     * changes only when a successful reply reaches setOperStatus.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.item_support:
            if (checkLogin()) {
                if(isSupportSelect.equals("0")) {
                    updOper("1", "01");
                } else {
                    updOper("0", "01");
                }
            }
            break;
        case R.id.item_capable:
            if (checkLogin()) {
                if(isCapableSelect.equals("0")) {
                    updOper("1", "02");
                } else {
                    updOper("0", "02");
                }
            }
            break;
        case R.id.item_reliable:
            if (checkLogin()) {
                if(isReliableSelect.equals("0")) {
                    updOper("1", "03");
                } else {
                    updOper("0", "03");
                }
            }
            break;

        default:
            break;
        }
    }
    /**
     * Unlike the nickname taps, this passes the audit flag to the agent check and forwards the
     * known name and image to the HR page.
     */
    @Override
    public void onRootUserNickameHeadClick(int groupIndex) {
        CmmtListInfo.CmmtListInfoDetail item = perCommtAdapter.getDatas().get(groupIndex);
        if (UserHelper.isAgentType(item.getUserType(), item.getAuditFlag())) {
            Intent intent = new Intent(context, HRDetailActivity.class);
            intent.putExtra("HR_ID", item.getRootUserId());
            intent.putExtra("HR_NAME", item.getRootUserNickName());
            intent.putExtra("HR_MOTTO", "");
            intent.putExtra("HR_IMG", item.getRootUserImg());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
        } else {
            goToUserHomePage(item.getRootUserId());
        }
    }
    /**
     * Sends "xx" for the ids and null for nickname and positions; the null nickname makes
     * addComment take the root path.
     */
    @Override
    public void submitCmmtRoot(String cmmtDetail, Map<String, String> tagMap) {
        currentTag = tagMap;
        person_comments_listview.getRefreshableView().setSelection(1);
        submitComments("xx", "xx", "xx", cmmtDetail, "0", null, null, null, null);
    }
    
    /**
     * A reply to a root comment uses the root comment id as both root and parent, and child index
     * "-1", so the new child is appended to the end of that group.
     */
    @Override
    public void submitCmmtChildTop(String cmmtDetail, Map<String, String> tagMap) {
        currentTag = tagMap;
        String groupIndex = tagMap.get(SUPER_POSITION);
        CmmtListInfo.CmmtListInfoDetail item = perCommtAdapter.getDatas().get(Integer.parseInt(groupIndex));
        String rootCmmtId = item.getUserObjectCmmtId();
        submitComments(rootCmmtId, rootCmmtId, item.getRootUserId(), cmmtDetail
                , "1", item.getRootUserNickName(), groupIndex, "-1", item.getUserType());
    }
    
    /**
     * A reply to a child uses that child's id and user as the parent, and the new entry is
     * inserted after the child's index.
     */
    @Override
    public void submitCmmtChild(String cmmtDetail, Map<String, String> tagMap) {
        currentTag = tagMap;
        String groupIndex = tagMap.get(SUPER_POSITION);
        String childIndex = tagMap.get(CHILD_POSITION);
        CmmtListInfo.CmmtListInfoDetail item = perCommtAdapter.getDatas().get(Integer.parseInt(groupIndex));
        String rootCmmtId = item.getUserObjectCmmtId();
        CmmtListInfo.ChildCmmtListInfo childInfo = item.getCmmtData().get(Integer.parseInt(childIndex));
        submitComments(rootCmmtId, childInfo.getChildCmmtId(), childInfo.getChildUserId(), cmmtDetail
                , "1", childInfo.getChildUserNickName(), groupIndex, childIndex, childInfo.getChildUserType());
    }

    @Override
    public void setCmmtPerEnable(boolean flag) {
        perCommtAdapter.setCmmtPerEnable(flag);
    }

    /**
     * Removes the footer and reloads the current page number, without resetting it to 1, so the
     * list reflects the logged-in user.
     */
    @Override
    protected void didLoginSuccess() {
        if (NoMoreDataView != null) {
            person_comments_listview.getRefreshableView().removeFooterView(NoMoreDataView);
            NoMoreDataView = null;
        }
        getCmmtList(String.valueOf(pageInfo.getPageNo()), "xx");
    }
    @Override
    public void isAtTop(boolean flag) {
        isAtTop = flag;
    }
    /**
     * Applies the same upward-swipe rule as the list's listener to the empty view, so the gesture
     * still works when there are no comments.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
        case R.id.include_empty_view:
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int offset = (int) (event.getY() - startY);
                if (offset < -10 && !isAtTop) {
                    delegate2ll.shouleScrollUp();
                }
                break;
            }
            break;

        default:
            break;
        }
        return false;
    }
    
}
