/*
 * Shows a paged list of the people the current user follows, and lets the user remove entries from
 * that list. Data is fetched on a TaskExecutor worker, which stores the result in a field
 * (perListInfo or focusInfo) and sends an empty message to handler. The handler then updates the
 * adapter and the pull-to-refresh mode on the main thread. The first load starts from lazyLoad and
 * goes through the list's own refresh. Entries leave the list either when the follow call
 * succeeds, or when a broadcast arrives after the detail screen was opened.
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
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.PerDetailActivity;
import com.belmetix.android.adapter.UserFocusPersonAdapter;
import com.belmetix.android.adapter.UserFocusPersonAdapter.PersonFocusClick;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.FocusInfo;
import com.belmetix.android.bean.PageInfo;
import com.belmetix.android.bean.PerListInfo;
import com.belmetix.android.bean.PerListInfo.PerListInfoData;
import com.belmetix.android.fragment.base.BaseLazyFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.ImageLoaderHelper;

public class UserFocusPersonFragment extends BaseLazyFragment implements
        AdapterView.OnItemClickListener, OnRefreshListener<ListView>{

    private final static int GET_PERLIST_ONLINE_SUCCESS = 0;
    private static final int FOCUS_OPERATION = 1;

    private PullToRefreshListView pull_refresh_listview;
    private UserFocusPersonAdapter perListAdapter;
    private TextView include_empty_view;
    private View NoMoreDataView;

    private ImageLoaderHelper imageLoader;
    private PageInfo pageInfo;

    private PerListInfo perListInfo;// 信息实体类
    private FocusInfo focusInfo;

    /**
     * Sent as the object type argument of every addJobFocus call made from this list.
     */
    private String objectType = "0";

    /**
     * Makes lazyLoad do its work at most once per fragment instance.
     */
    private boolean once = true;
    private boolean isPrepared;
    /**
     * Stays null when the app has no user data at the moment lazyLoad runs.
     */
    private String userId;

    /**
     * 记录点击条目的位置，当点击时赋值
     */
    private int clickItem;

    /**
     * 点击时记录是哪一个条目
     */
    private int item;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_focus_person,
                container, false);
        // 标志位，标志已经初始化完成
        isPrepared = true;
        // The fragment may already be visible here, so lazyLoad is tried now as well as through
        // the base class.
        lazyLoad();
        return view;
    }

    /**
     * 懒加载
     */
    @Override
    protected void lazyLoad() {
        // All three conditions must hold: the view is inflated, the fragment is visible, and no
        // load has happened yet.
        if (!isPrepared || !isVisible || !once) {
            return;
        }
        if (ThisApp.instance.getUserData() != null) {
            userId = ThisApp.instance.getUserData().getUserId();
        }
        pageInfo().setPageNo(1);
        // No fetch is made directly here; refreshaRunnable waits until the list can auto-refresh
        // and then starts its refresh state.
        refreshHandler.post(refreshaRunnable);
        once = false;
    }

    @Override
    protected void initControl() {
        context = getActivity();
        // Registered here and unregistered in onDestroy, so each created fragment holds exactly
        // one registration.
        RegistBroadcastReceiver();
        include_empty_view = (TextView) findViewById(R.id.empty);
        pull_refresh_listview = (PullToRefreshListView) findViewById(R.id.list_focus_person);
        pull_refresh_listview.setEmptyView(include_empty_view);
        // imageLoader() is called here before setListener reads the imageLoader field directly, so
        // this must run first or the scroll listener gets null.
        perListAdapter = new UserFocusPersonAdapter(context, options,
                imageLoader());

        // 订阅点击事件
        perListAdapter.setmPersonFocusClick(new PersonFocusClick() {

            @Override
            public void onClick(final PerListInfoData data, final int position) {

                TaskExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        // Saved so the FOCUS_OPERATION branch knows which adapter index to remove
                        // once the server answers.
                        item = position;
                        // The blocking server call runs off the main thread, and its result
                        // reaches the handler only through the focusInfo field.
                        focusInfo = ServerApi.getInstance().addJobFocus(
                                userId,
                                perListAdapter.getDatas().get(position)
                                        .getPersonId(), // 点击条目
                                objectType, "1");
                        handler.sendEmptyMessage(FOCUS_OPERATION);

                    }
                });
            }
        });
        pull_refresh_listview.setAdapter(perListAdapter);
    }

    /**
     * 注册广播接收者
     */
    private void RegistBroadcastReceiver() {
        IntentFilter filter = new IntentFilter("com.belmetix.per_cancle_focus");
        context.registerReceiver(receiver, filter);
    }

    /**
     * Removes the entry at clickItem, which onItemClick recorded before it opened the detail
     * screen for that person.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 删除数据
            perListAdapter.getDatas().remove(clickItem);
            perListAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(receiver);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void didLoginSuccess() {
    }

    /**
     * Created on first use, so any caller gets the same PageInfo.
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

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_PERLIST_ONLINE_SUCCESS:
                    pull_refresh_listview.onRefreshComplete();

                    // A null perListInfo leaves the adapter data as it was and only limits the
                    // list to pull-down refresh.
                    if (perListInfo != null) {
                        if (perListInfo.getResultCode().equals("0")) {
                            List<PerListInfoData> data = perListInfo.getData();

                            int size = data.size();

                            // A page shorter than the current count is taken as the last page. For
                            // example, with a current count of 10 and 4 results, a "no more data"
                            // footer is added and pull-up is turned off. With 10 or more results,
                            // both directions stay enabled.
                            if (size > 0 && size < pageInfo().getCurrentCount()) {
                                NoMoreDataView = View.inflate(context,
                                        R.layout.no_more_data_view, null);
                                pull_refresh_listview.getRefreshableView()
                                        .addFooterView(NoMoreDataView);
                                pull_refresh_listview
                                        .setMode(Mode.PULL_FROM_START);
                            } else if (size == 0) {
                                pull_refresh_listview
                                        .setMode(Mode.PULL_FROM_START);
                            } else {
                                pull_refresh_listview.setMode(Mode.BOTH);
                            }

                            // 加载数据
                            perListAdapter.setDatas(data);
                            perListAdapter.notifyDataSetChanged();
                        } else {
                            // Any result code other than "0" clears the list, so the empty view
                            // becomes visible.
                            perListAdapter
                                    .setDatas(new ArrayList<PerListInfoData>());
                            perListAdapter.notifyDataSetChanged();
                            pull_refresh_listview.setMode(Mode.PULL_FROM_START);

                        }
                    } else {
                        pull_refresh_listview.setMode(Mode.PULL_FROM_START);
                    }
                    include_empty_view.setText(R.string.no_focus_person);
                    break;
                case FOCUS_OPERATION:

                    if (focusInfo != null) {
                        if ("0"
                                .equals(focusInfo.getResultCode())) {
                            // 去除集合中数据
                            perListAdapter.getDatas().remove(item);
                            perListAdapter.notifyDataSetChanged();
                        }
                    }

                    break;

                default:
                    break;
            }

        }
    };

    /**
     * 获取焦点关注数据
     *
     * @param userId     用户ID
     * @param pageNo     页码
     * @param updateTime
     */
    private void getPersonFocus(final String userId, final String pageNo,
                                final String updateTime) {

        // The request reads pageInfo's page number when it runs, not the pageNo argument, so the
        // value onRefresh set on pageInfo is the one sent.
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                perListInfo = ServerApi.getInstance().getPersonFocus(
                        userId, pageInfo().getPageNo() + "", updateTime);
                handler.sendEmptyMessage(GET_PERLIST_ONLINE_SUCCESS);
            }
        });

    }

    @Override
    protected void setListener() {
        // Image loading pauses during fling but not during ordinary scroll.
        pull_refresh_listview.setOnScrollListener(new PauseOnScrollListener(
                imageLoader, false, true));
        pull_refresh_listview.setOnItemClickListener(this);
        pull_refresh_listview.setOnRefreshListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        List<PerListInfoData> datas = perListAdapter.getDatas();
        // Indexes are position minus one, because row zero is taken by the list's header. The row
        // at position size plus two is ignored.
        if (datas.size() + 2 != position) {
            PerListInfo.PerListInfoData data = datas.get(position - 1);
            // Stored for the broadcast receiver, which removes this index when the cancel
            // broadcast arrives.
            clickItem = position - 1;
            String personId = data.getPersonId();
            Intent intent = new Intent(context, PerDetailActivity.class);
            intent.putExtra("PID", personId);
            intent.putExtra("PNAME", data.getPersonName());
            intent.putExtra("PSUMMARY", data.getStorySummary());
            intent.putExtra("PIMG", data.getPersonImgUrl());
            intent.putExtra("PSTORY", data.getStoryTitle());
            startActivity(intent);
            // 添加动画切换
            getActivity().overridePendingTransition(R.anim.right_enter,
                    R.anim.left_exit);
        }

    }

    /**
     * 首次或下拉时页码从1开始,上提加载页码自增
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // 判断是否是加载下一页
        if (refreshView.isHeaderShown()) {
            // 下拉刷新
            // 1.移除脚布局
            // 2.页码重置为1
            if (NoMoreDataView != null) {
                // The footer is removed and the field cleared so a later short page can add a
                // fresh one.
                pull_refresh_listview.getRefreshableView().removeFooterView(
                        NoMoreDataView);
                NoMoreDataView = null;
            }
            pageInfo().setPageNo(1);
            // "xx" is the update time sent whenever paging restarts from page 1.
            getPersonFocus(userId, pageInfo().getPageNo() + "", "xx");
        } else if (refreshView.isFooterShown()) {
            // The page number is advanced before the request reads it, so a load-more after page 1
            // asks for page 2.
            pageInfo().setPageNo(pageInfo().getPageNo() + 1);
            // Uses the first entry's add time and so needs a non-empty list. Pull-up is only
            // enabled after a page that was not short, so the list is non-empty when this runs.
            PerListInfoData data = perListAdapter.getDatas().get(0);
            String addTime = data.getAddTime();
            getPersonFocus(userId, pageInfo().getPageNo() + "", addTime);
        } else {
            // 其他情况同下拉刷新
            // 1.移除脚布局
            // 2.页码重置为1
            if (NoMoreDataView != null) {
                pull_refresh_listview.getRefreshableView().removeFooterView(
                        NoMoreDataView);
                NoMoreDataView = null;
            }
            pageInfo().setPageNo(1);
            // Any refresh that shows neither the header nor the footer, such as the automatic one
            // from lazyLoad, behaves like pull-down.
            getPersonFocus(userId, pageInfo().getPageNo() + "", "xx");
        }
    }

    /**
     * Used only to retry refreshaRunnable on the main thread.
     */
    Handler refreshHandler = new Handler();

    Runnable refreshaRunnable = new Runnable() {

        @Override
        public void run() {
            if (pull_refresh_listview.canAutoFresh()) {
                // Cancels any retry still queued so the refresh starts only once.
                refreshHandler.removeCallbacks(this);
                pull_refresh_listview.setRefreshing(true);
            } else {
                // Tries again every 100 ms until the list reports it can auto-refresh.
                refreshHandler.postDelayed(this, 100);
            }

        }
    };

}
