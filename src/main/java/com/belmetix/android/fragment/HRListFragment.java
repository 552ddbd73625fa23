/*
 * Shows a pull-to-refresh list of HR entries that are fetched from the server one page at a time.
 * Each refresh gesture sets the page number and calls getHrList. getHrList runs the request on
 * TaskExecutor, stores the result in the shared hrInfo field and sends INIT_DATA to handler.
 * handleMessage then passes the data to setAdapter and uses the size of the returned page to
 * choose the list's pull mode and whether to add the no-more-data footer. initData starts the
 * first load by polling until the list can auto-refresh and then setting it refreshing, while
 * clicks open the register, search or detail screens.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.HRDetailActivity;
import com.belmetix.android.activity.HRRegisterActivity;
import com.belmetix.android.activity.HRSearchActivity;
import com.belmetix.android.adapter.HRListAdapter;
import com.belmetix.android.bean.HrList;
import com.belmetix.android.bean.HrListInfo;
import com.belmetix.android.bean.PageInfo;
import com.belmetix.android.fragment.base.BaseFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.List;

import unnamed.ImageLoaderHelper;
import unnamed.ServerApi;
import unnamed.TaskExecutor;

public class HRListFragment extends BaseFragment implements View.OnClickListener {

    /** UI变量 */
    private TextView empty;
    private LinearLayout ll_left;
    private TextView tv_left;
    private TextView title;
    private LinearLayout ll_right;
    private ImageView iv_right;
    private PullToRefreshListView list_tab_hr;
    private Resources resources;
    /**
     * Holds the current page number, which a pull-down resets to 1 and a pull-up increments. Its
     * getCurrentCount is the threshold that handleMessage compares with the number of items
     * returned.
     */
    private PageInfo page = new PageInfo();

    /** 非UI变量 */
    private final static int INIT_DATA = 0;
    /**
     * Written on the TaskExecutor thread and read in handleMessage; each request overwrites it
     * before INIT_DATA is sent, so the handler always reads the latest response.
     */
    private HrList hrInfo;
    private HRListAdapter adapter;
    private ImageLoaderHelper imageLoader;
    /**
     * Non-null only while the no-more-data footer is attached to the ListView; the refresh paths
     * remove it and set it back to null before reloading from page 1.
     */
    private View NoMoreDataView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hr_list, container, false);
        return view;
    }

    @Override
    protected void initControl() {
        empty = (TextView) findViewById(R.id.empty);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        tv_left = (TextView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        list_tab_hr = (PullToRefreshListView) findViewById(R.id.list_tab_hr);
    }

    @Override
    protected void initView() {
        resources = getResources();
        title.setText(resources.getString(R.string.tab_hr_title));
        tv_left.setText("HR入驻");
        iv_right.setImageResource(R.drawable.search);
        list_tab_hr.setEmptyView(empty);
    }

    @Override
    protected void setListener() {
        ll_left.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        // Pauses image loading only during a fling, not during an ordinary scroll.
        list_tab_hr.setOnScrollListener(new PauseOnScrollListener(imageLoader(), false, true));
        list_tab_hr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // 下拉刷新
                if (refreshView.isHeaderShown()) {
                    // A pull-down restarts from page 1, so any footer left over from a short last
                    // page is removed first.
                    if (null != NoMoreDataView) {
                        ((ListView) list_tab_hr.getRefreshableView()).removeFooterView(NoMoreDataView);
                        NoMoreDataView = null;
                    }
                    page.setPageNo(1);
                    getHrList(false, "xx", page.getPageNo() + "", "xx", "xx");

                    // 上拉加载
                } else if (refreshView.isFooterShown()) {
                    // A pull-up sends the addTime of the first item already shown together with
                    // the next page number; the counter is raised before the request, so page 1
                    // becomes 2.
                    List<HrListInfo> dataList = adapter.getDataList();
                    String addTime = dataList.get(0).getAddTime();
                    page.setPageNo(page.getPageNo() + 1);
                    getHrList(false, "xx", page.getPageNo() + "", addTime, "xx");
                } else {
                    // Any refresh that reports neither header nor footer shown is handled like a
                    // pull-down.
                    if (null != NoMoreDataView) {
                        ((ListView) list_tab_hr.getRefreshableView()).removeFooterView(NoMoreDataView);
                        NoMoreDataView = null;
                    }
                    page.setPageNo(1);
                    getHrList(false, "xx", page.getPageNo() + "", "xx", "xx");
                }
            }
        });

        list_tab_hr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<HrListInfo> dataList = adapter.getDataList();
                // Positions are offset by one from dataList indices, as the position - 1 lookups
                // show: with 10 items, positions 1 to 10 map to items 0 to 9, and position 12
                // returns without opening anything.
                if ((dataList.size() + 2) == position) {
                    return;
                }
                String hrId = dataList.get(position - 1).getHrId();
                String hrName = dataList.get(position - 1).getHrName();
                String motto = dataList.get(position - 1).getMotto();
                String hrImg = dataList.get(position - 1).getHrImg();
                // The detail screen receives id, name, motto and image through extras instead of
                // reloading them.
                Intent intent = new Intent(context, HRDetailActivity.class);
                intent.putExtra("HR_ID", hrId);
                intent.putExtra("HR_NAME", hrName);
                intent.putExtra("HR_MOTTO", motto);
                intent.putExtra("HR_IMG", hrImg);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
            }
        });
    }

    /** 懒加载图片加载器 */
    private ImageLoaderHelper imageLoader() {
        // Created on first use and then shared by the scroll listener and the adapter.
        if (imageLoader == null) {
            imageLoader = ImageLoaderHelper.getInstance();
        }
        return imageLoader;
    }

    public void setAdapter(List<HrListInfo> dataList) {
        // The first call creates the adapter and binds it to the list; later calls keep the same
        // adapter, swap its data and notify the list.
        if (adapter == null) {
            adapter = new HRListAdapter(dataList, context, imageLoader());
            list_tab_hr.setAdapter(adapter);
        } else {
            adapter.setDataList(dataList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        context = getActivity();
        // Starts the poll in refreshaRunnable, which eventually triggers the first load.
        refreshHandler.post(refreshaRunnable);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case INIT_DATA:
                // Stops the refresh indicator before branching, so it ends whatever the outcome.
                list_tab_hr.onRefreshComplete();
                if (null != hrInfo) {
                    // A result code of "0" is success; any other code shows the empty text, allows
                    // pull-down only and passes null to setAdapter.
                    if ("0".equals(hrInfo.getResultCode())) {
                        List<HrListInfo> dataList = hrInfo.getData();
                        int size = dataList.size();
                        setAdapter(dataList);

                        // With getCurrentCount at 10, 4 returned items disable pull-up and add the
                        // footer; 0 items disable pull-up and set the empty text; 10 or more keep
                        // BOTH so a pull-up can fetch the next page.
                        if (0 < size && size < (page.getCurrentCount())) {
                            list_tab_hr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            NoMoreDataView = View.inflate(context, R.layout.no_more_data_view, null);
                            ((ListView) list_tab_hr.getRefreshableView()).addFooterView(NoMoreDataView);
                        } else if (0 == size) {
                            list_tab_hr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            empty.setText("抱歉，没有查询到相关XXX的信息。".replace("XXX", "HR"));
                        } else {
                            list_tab_hr.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        empty.setText("抱歉，没有查询到相关XXX的信息。".replace("XXX", "HR"));
                        list_tab_hr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        setAdapter(null);
                    }
                } else {
                    // When hrInfo is null the adapter keeps its current data; only the empty text
                    // and the pull mode change.
                    empty.setText("抱歉，没有查询到相关XXX的信息。".replace("XXX", "HR"));
                    list_tab_hr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                break;
            default:
                break;
            }
        }
    };

    /** 以下是自动刷新的操作 */
    Handler refreshHandler = new Handler();

    /**
     * Re-posts itself every 100 ms until canAutoFresh returns true, then removes any pending copy
     * of itself and sets the list refreshing.
     */
    Runnable refreshaRunnable = new Runnable() {
        @Override
        public void run() {
            if (list_tab_hr.canAutoFresh()) {
                refreshHandler.removeCallbacks(this);
                list_tab_hr.setRefreshing(true);
            } else {
                refreshHandler.postDelayed(this, 100);
            }
        }
    };

    /** 获取HR列表 */
    private synchronized void getHrList(boolean isBackground, final String type, final String pageNo,
            final String addTime, final String keyword) {
        // The request runs off the calling thread, and its result travels back through hrInfo and
        // handler rather than as a return value.
        TaskExecutor.execute(new Runnable() {
            public void run() {
                hrInfo = ServerApi.createInstance().getHrListPost(type, pageNo, addTime, keyword);
                // Sent only after hrInfo is assigned, so the handler reads the new result.
                handler.sendEmptyMessage(INIT_DATA);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {

        case R.id.ll_left: // HR入驻
            intent = new Intent(context, HRRegisterActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
            break;

        case R.id.ll_right: // 搜索
            intent = new Intent(context, HRSearchActivity.class);
            startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
            break;
        }
    }
}
