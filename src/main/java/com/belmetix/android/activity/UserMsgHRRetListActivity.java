/*
 * Shows the logged-in user's HR replies in a pull-to-refresh list that loads pages in the
 * background and renders them on the main thread. Startup and onNewIntent post refreshaRunnable,
 * which waits until the list can refresh and then starts a refresh. That refresh calls onRefresh,
 * which picks the page and calls getHrMessage. The worker stores the response in msgHrRetInfo and
 * signals handler, which fills the adapter and sets how far the list may be pulled.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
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
import com.belmetix.android.adapter.MsgHrRetAdapter;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.MsgHrRetInfo;
import com.belmetix.android.bean.PageInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoaderHelper;
import unnamed.ServerApi;
import unnamed.TaskExecutor;

/**
 * 个人用户消息----"HR回复"界面
 */
public class UserMsgHRRetListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private static final int GET_HR_RET_ONLINE_SUCCESS = 1;

	private LinearLayout ll_left;
	private ImageView iv_left;
	private TextView title;

	private PullToRefreshListView msg_hr_ret_listview;
	private MsgHrRetAdapter adapter;
	private ImageLoaderHelper imageLoader;
	/**
	 * The no-more-data footer while attached, otherwise null, so a reload can remove it and
	 * footers never stack.
	 */
	private View NoMoreDataView;
	private PageInfo mPageInfo;
	/**
	 * Latest server response; written on the worker thread and read only when handler processes
	 * the completion message.
	 */
	private MsgHrRetInfo msgHrRetInfo;

	private TextView include_empty_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_msg_hr_ret);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		msg_hr_ret_listview = (PullToRefreshListView) findViewById(R.id.msg_hr_ret_listview);
		include_empty_view = (TextView) findViewById(R.id.include_empty_view);

		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		title = (TextView) findViewById(R.id.title);

		adapter = new MsgHrRetAdapter(context, options, imageLoader());

		msg_hr_ret_listview.setAdapter(adapter);
		msg_hr_ret_listview.setEmptyView(include_empty_view);

	}

	@Override
	protected void initView() {
		Resources res = getResources();
		title.setText(res.getString(R.string.hr_ret));
		iv_left.setImageResource(R.drawable.back);
	}

	@Override
	protected void initData() {
		context = this;
		// Starts the first load as soon as the list allows it, without any pull from the user.
		refreshHandler.post(refreshaRunnable);
	}

	@Override
	protected void didLoginSuccess() {
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reloads from page 1 whenever the activity is brought back with a new intent.
		refreshHandler.post(refreshaRunnable);
	}
	@Override
	protected void setListener() {
		ll_left.setOnClickListener(UserMsgHRRetListActivity.this);
		msg_hr_ret_listview.setOnItemClickListener(this);

		// The two flags let images keep loading while the list scrolls and pause them during a
		// fling.
		msg_hr_ret_listview.setOnScrollListener(new PauseOnScrollListener(
				imageLoader(), false, true));
		msg_hr_ret_listview.setOnRefreshListener(this);
	}

	/**
	 * 初始化imageLoader
	 */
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
			case GET_HR_RET_ONLINE_SUCCESS:
				// Always ends the spinner first, whatever the response holds, so a failed or null
				// response cannot leave the list stuck refreshing.
				msg_hr_ret_listview.onRefreshComplete();
				if (msgHrRetInfo != null) {

					if (msgHrRetInfo.getResultCode().equals("0")) {
						List<MsgHrRetInfo.MsgHrRetInfoData> data = msgHrRetInfo.getData();
						int size = data.size();
						// Fewer items than a full page means this is the last page. For example,
						// if getCurrentCount returns 10 and 4 items arrive, only pull-down stays
						// enabled and the footer is shown; with 10 items, pulling from the end is
						// enabled too.
						if (size > 0 && size < +pageInfo().getCurrentCount()) {
							msg_hr_ret_listview
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							NoMoreDataView = View.inflate(
									UserMsgHRRetListActivity.this.context,
									R.layout.no_more_data_view, null);
							((ListView) msg_hr_ret_listview
									.getRefreshableView())
									.addFooterView(NoMoreDataView);

						} else if (size == 0) {
							msg_hr_ret_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							msg_hr_ret_listview.setMode(PullToRefreshBase.Mode.BOTH);
						}
						adapter.setDatas(data);
						adapter.notifyDataSetChanged();

					} else {
						// A non-"0" result code clears the list, so the empty view shows instead
						// of stale rows.
						adapter.setDatas(new ArrayList<MsgHrRetInfo.MsgHrRetInfoData>());
						adapter.notifyDataSetChanged();
						msg_hr_ret_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				} else {
					msg_hr_ret_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				// The empty-view text is set only after a response, so it never shows while the
				// first load is running.
				include_empty_view.setText("亲，您暂时还没有收到HR回复的消息哦!");
				break;
			default:
				break;
			}
		}
	};

	Handler refreshHandler = new Handler();
	Runnable refreshaRunnable = new Runnable() {

		@Override
		public void run() {
			// Polls every 100 ms until the list can refresh. setRefreshing then calls onRefresh
			// through the listener set in setListener.
			if (msg_hr_ret_listview.canAutoFresh()) {
				// Drops any other pending copy of this runnable, so a startup post and an
				// onNewIntent post cannot start two refreshes.
				refreshHandler.removeCallbacks(this);
				msg_hr_ret_listview.setRefreshing(true);
			} else {
				refreshHandler.postDelayed(this, 100);
			}
		}
	};
	/**
	 * 联网访问数据
	 * 
	 * @param pageNo
	 * @param addTime
	 */
	private void getHrMessage(final String pageNo, final String addTime) {
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				String userId = ThisApp.instance().getUserData().getUserId();
				msgHrRetInfo = ServerApi.getInstance().getHrMessage(userId, pageNo,
						addTime);
				// The message is sent even when the call returns null, so handler always receives
				// a completion signal.
				handler.sendEmptyMessage(GET_HR_RET_ONLINE_SUCCESS);
			}

		});
	}

	/**
	 * 初始化pageInfo
	 */
	private PageInfo pageInfo() {
		if (mPageInfo == null) {
			mPageInfo = new PageInfo();
		}
		return mPageInfo;
	}

	/**
	 * 结束当前Activity,restart之前的Activtiy
	 */
	private void finishActivity() {
		// Broadcasts first, so both the back key and the title-bar back button report the HR
		// replies as read.
		sendBroadcast(new Intent("com.belmetix.hrret_had_read"));//发送已读广播
		this.finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

	@Override
	public void onBackPressed() {
		finishActivity();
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
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		if (refreshView.isHeaderShown()) {// 如果是下拉刷新
			// A full reload removes the old footer and resets paging to page 1, sending "xx" as
			// the time argument.
			if (NoMoreDataView != null) {
				msg_hr_ret_listview.getRefreshableView()
						.removeFooterView(NoMoreDataView);
				NoMoreDataView = null;
			}
			pageInfo().setPageNo(1);
			getHrMessage(String.valueOf(pageInfo().getPageNo()), "xx");
		} else if (refreshView.isFooterShown()) {// 如果是加载更多
			pageInfo().setPageNo(pageInfo().getPageNo() + 1);
			List<MsgHrRetInfo.MsgHrRetInfoData> datas = adapter.getDatas();
			// Load-more passes the add time of the first row. It relies on adapter data existing,
			// since end pulling is enabled only after a non-empty page.
			String addTime = datas.get(0).getAddTime();
			getHrMessage(String.valueOf(pageInfo().getPageNo()), addTime);
		} else {
			// Any refresh not started from the header or the footer, such as the automatic one, is
			// handled as a full reload.
			if (NoMoreDataView != null) {
				msg_hr_ret_listview.getRefreshableView()
						.removeFooterView(NoMoreDataView);
				NoMoreDataView = null;
			}
			pageInfo().setPageNo(1);
			getHrMessage(String.valueOf(pageInfo().getPageNo()), "xx");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<MsgHrRetInfo.MsgHrRetInfoData> datas = adapter.getDatas();
		// 防止集合下标越界
		if (datas.size() + 2 == position) {
			return;
		} else {
			Intent intent = new Intent(context, JobDetailActivity.class);
			MsgHrRetInfo.MsgHrRetInfoData workInfo = datas.get(position - 1);
			intent.putExtra("JOB_ID", workInfo.getJobId());
			intent.putExtra("JOB_NAME",workInfo.getJobName());
			intent.putExtra("EN_LOGO",
					"");
			startActivity(intent);
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
		}
	}
}
