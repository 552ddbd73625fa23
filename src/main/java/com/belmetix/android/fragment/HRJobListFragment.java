/*
 * Loads one HR person's job postings, page by page, into a pull-to-refresh list and lets the user
 * open a job. The list and an outer linear layout in the host activity share scroll control.
 * lazyLoad starts the first load once the view is prepared and visible by posting a runnable that
 * puts the list into refresh. The refresh listener calls getHRJobList, which fetches on an
 * executor thread, stores the result in jobInfo and signals handler on the main thread. handler
 * then fills the adapter and picks the list's pull mode. Touch listeners on the list and on the
 * empty view ask the outer layout to scroll and send broadcasts when the finger moves upward.
 */
package com.belmetix.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.JobDetailActivity;
import com.belmetix.android.adapter.HRJobListAdapter;
import com.belmetix.android.bean.JobDataInfo;
import com.belmetix.android.bean.JobInfo;
import com.belmetix.android.bean.PageInfo;
import com.belmetix.android.fragment.base.BaseLazyFragment;
import com.belmetix.android.widget.MyScrollView2VerticalLinearLayoutDelegate;
import com.belmetix.android.widget.VerticalLL2ScrollViewDelegate;
import com.belmetix.android.widget.VerticalLinearLayoutForHrAndHome;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ServerApi;
import unnamed.TaskExecutor;

public class HRJobListFragment extends BaseLazyFragment implements
        View.OnTouchListener, VerticalLL2ScrollViewDelegate {
    private PullToRefreshListView hr_job_list;
    private HRJobListAdapter adapter;
    private TextView empty;
    /**
     * Footer saying no more data; non-null only while attached, and dropped again on a header
     * refresh.
     */
    private View NoMoreDataView;
    /**
     * Result slot written by the executor thread and read in handler on the main thread.
     */
    private JobInfo jobInfo;
    private PageInfo page = new PageInfo();
    /**
     * Ensures lazyLoad starts the initial refresh only once.
     */
    private boolean once = true;
    private boolean isPrepared;
    private String Hrid;
    /**
     * Touch start position shared by the list's and the empty view's touch listeners.
     */
    private float startY;
    /**
     * Pushed by the outer layout through isAtTop; upward swipes are forwarded only while this is
     * false.
     */
    private boolean isAtTop;
    private MyScrollView2VerticalLinearLayoutDelegate delegate2ll;

    public void setDelegate2ll(
            MyScrollView2VerticalLinearLayoutDelegate delegate2ll) {
        this.delegate2ll = delegate2ll;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // lazyLoad does not touch the list directly; it posts refreshaRunnable, which runs on a
        // later main-looper pass.
        isPrepared = true;
        lazyLoad();
        return inflater.inflate(R.layout.hr_job_list, container, false);
    }

    @Override
    protected void initControl() {
        empty = (TextView) findViewById(R.id.empty);
        hr_job_list = (PullToRefreshListView) findViewById(R.id.hr_job_list);
        VerticalLinearLayoutForHrAndHome my2ll = (VerticalLinearLayoutForHrAndHome) getActivity()
                .findViewById(R.id.mylinearlayout);
        setDelegate2ll(my2ll);
        // The outer layout reports its at-top state back through isAtTop.
        my2ll.setDelegate(this);
    }

    @Override
    protected void initView() {
        Bundle extra = getArguments();
        if (extra != null) {
            Hrid = extra.getString("HR_ID");
        }
        hr_job_list.setEmptyView(empty);
    }

    @Override
    protected void initData() {
        context = getActivity();
    }

    @Override
    protected void setListener() {
        empty.setOnTouchListener(this);
        hr_job_list
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Header pull restarts from scratch: scroll the outer layout down,
                        // broadcast should_scroll_up, remove the no-more footer and fetch page 1.
                        if (refreshView.isHeaderShown()) {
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
                            // Only pageNo, addTime and hrId vary between calls; the other
                            // arguments are passed as the same fixed text.
                            getHRJobList(false, "xx", "xx", "xx", "xx", "xx",
                                    page.getPageNo() + "", "xx", "xx", "xx",
                                    Hrid);
                        } else if (refreshView.isFooterShown()) {
                            // Footer pull fetches the next page, anchored by the add time of the
                            // first row shown. The footer is enabled only after a non-empty
                            // result, so dataList.get(0) has a row. For example, after page 1 this
                            // requests page 2 with row 0's add time.
                            page.setPageNo(page.getPageNo() + 1);
                            List<JobDataInfo> dataList = adapter.getDataList();
                            String id = dataList.get(0).getAddTime();
                            getHRJobList(false, "xx", "xx", "xx", "xx", "xx",
                                    page.getPageNo() + "", id, "xx", "xx", Hrid);
                        } else {
                            // A refresh with neither header nor footer shown resets the scroll
                            // state the same way but fetches nothing.
                            delegate2ll.shouleScrollDown();
                            Intent intent = new Intent(
                                    "com.belmetix.should_scroll_up");
                            context.sendBroadcast(intent);
                            if (NoMoreDataView != null) {
                                refreshView.getRefreshableView()
                                        .removeFooterView(NoMoreDataView);
                                NoMoreDataView = null;
                            }
                        }
                    }
                });
        hr_job_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                List<JobDataInfo> dataList = adapter.getDataList();
                // Row position p maps to data index p - 1, so position 1 opens the first job.
                // Position size + 2 never opens a job.
                if (dataList.size() + 2 != position) {
                    String jobId = dataList.get(position - 1).getJobId();
                    Intent intent = new Intent(context,
                            JobDetailActivity.class);
                    intent.putExtra("HR_ID", Hrid);
                    intent.putExtra("JOB_ID", jobId);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.right_enter,
                            R.anim.left_exit);
                }
            }
        });

        // 这里只是为了改变滑动方向时改变最外层滑动控件对滑动事件的消费状态，不需要影响listview本身
        hr_job_list.getRefreshableView().setOnTouchListener(
                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                startY = event.getY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // A negative value means the finger moved up. Beyond 10 pixels,
                                // and only while the outer layout is not at top, the outer layout
                                // is told to scroll up and should_scroll_down is broadcast.
                                // Returning false lets the list handle the event as usual.
                                int disY = (int) (event.getY() - startY);
                                if (disY < -10 && !isAtTop) {
                                    delegate2ll.shouleScrollUp();
                                    Intent intent = new Intent(
                                            "com.belmetix.should_scroll_down");
                                    context.sendBroadcast(intent);
                                }
                                break;
                        }

                        return false;
                    }
                });
    }

    /**
     * The first call creates the adapter and attaches it; later calls give the existing adapter
     * the new list and notify it.
     */
    public void setAdapter(List<JobDataInfo> dataList) {
        if (adapter == null) {
            adapter = new HRJobListAdapter(dataList, context);
            hr_job_list.setAdapter(adapter);
        } else {
            adapter.setDataList(dataList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each call schedules one request. The result reaches handler through the jobInfo field, and
     * the message carries only INIT_DATA.
     */
    private synchronized void getHRJobList(boolean needlogin,
            final String keyword, final String area, final String jobType,
            final String education, final String salary, final String pageNo,
            final String addTime, final String sortType,
            final String experience, final String hrId) {
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                jobInfo = ServerApi.createInstance().getJobListPost(keyword, area,
                        jobType, education, salary, pageNo, addTime, sortType,
                        experience, hrId);
                handler.sendEmptyMessage(INIT_DATA);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_DATA:
                    // The refresh indicator is stopped first, whatever the outcome.
                    hr_job_list.onRefreshComplete();
                    if (jobInfo != null) {
                        String resultCode = jobInfo.getResultCode();
                        if ("0".equals(resultCode)) {
                            setAdapter(jobInfo.getData());
                            int currentNum = jobInfo.getData().size();
                            if (currentNum > 0) {
                                // A page shorter than page.getCurrentCount() is the last one: the
                                // footer is added and only pull-from-start stays enabled. If that
                                // count were 10, then 7 rows end paging, while 10 rows switch to
                                // BOTH so a footer pull loads more.
                                if (currentNum < page.getCurrentCount()) {
                                    NoMoreDataView = View.inflate(context,
                                            R.layout.no_more_data_view, null);
                                    ((ListView) hr_job_list.getRefreshableView())
                                            .addFooterView(NoMoreDataView);
                                    hr_job_list
                                            .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    hr_job_list.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            } else {
                                // Zero rows leave the adapter empty, so the list shows the empty
                                // view with the not-found text.
                                hr_job_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                // The placeholder XXX in the template is replaced with the
                                // job-posting phrase.
                                String emptyText = "抱歉，没有查询到相关XXX的信息。"
                                        .replace("XXX", "在招职位");
                                empty.setText(emptyText);
                            }
                        } else {
                            // A result code other than "0" clears the shown rows before the empty
                            // text is set.
                            setAdapter(new ArrayList<JobDataInfo>());
                            hr_job_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            String emptyText = "抱歉，没有查询到相关XXX的信息。"
                                    .replace("XXX", "在招职位");
                            empty.setText(emptyText);
                        }
                    } else {
                        // With no result at all, the current rows stay, and only the mode and the
                        // empty text change.
                        hr_job_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        String emptyText = "抱歉，没有查询到相关XXX的信息。"
                                .replace("XXX", "在招职位");
                        empty.setText(emptyText);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private static final int INIT_DATA = 0;
    Handler refreshHandler = new Handler();
    /**
     * Polls every 100 ms until the list reports it can auto-refresh, then starts the list's
     * refresh so the listener above runs.
     */
    Runnable refreshaRunnable = new Runnable() {

        @Override
        public void run() {
            if (hr_job_list.canAutoFresh()) {
                // Removes any still-pending copy of this runnable before refreshing.
                refreshHandler.removeCallbacks(this);
                hr_job_list.setRefreshing(true);
            } else {
                refreshHandler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void lazyLoad() {
        // Runs only when the view is prepared, the fragment is visible and no load has been
        // started yet; otherwise the call does nothing.
        if (!isPrepared || !isVisible || !once) {
            return;
        }
        // HR_ID is read here as well, so Hrid is set even if this runs before initView.
        Bundle extra = getArguments();
        if (extra != null) {
            Hrid = extra.getString("HR_ID");
        }
        page.setPageNo(1);
        refreshHandler.post(refreshaRunnable);
        once = false;
    }

    @Override
    protected void didLoginSuccess() {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Applies the same upward-swipe handling as the list when the empty view is showing
        // instead of rows.
        switch (v.getId()) {
            case R.id.empty:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int disY = (int) (event.getY() - startY);
                        if (disY < -10 && !isAtTop) {
                            delegate2ll.shouleScrollUp();
                            Intent intent = new Intent(
                                    "com.belmetix.should_scroll_down");
                            context.sendBroadcast(intent);
                        }
                        break;
                }
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void isAtTop(boolean isAtTop) {
        this.isAtTop = isAtTop;
    }

}
