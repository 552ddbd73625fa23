/*
 * Shows the signed-in user's interest notifications in a pull-to-refresh list and lets the user
 * reply to one of them. A pull, or the auto-refresh posted at start and on each new intent, sets
 * the page number and runs the server call on TaskExecutor. The worker stores the result in a
 * field and posts a message to the main-thread handler, which fills the adapter and picks the
 * list's pull mode. Tapping an item's content stores its position on the submit button and opens
 * the reply box; submit sends the reply through the same worker-then-handler path.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.adapter.MsgIntsAdapter;
import com.belmetix.android.adapter.MsgIntsAdapter.MsgIntsAdapterDelegate;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.BaseInfo;
import com.belmetix.android.bean.MsgIntsInfo;
import com.belmetix.android.bean.MsgIntsInfo.MsgIntsInfoData;
import com.belmetix.android.bean.PageInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoaderHelper;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.TextToast;
import unnamed.UserHelper;

public class UserMsgIntstListActivity extends BaseActivity implements OnClickListener, OnScrollListener, MsgIntsAdapterDelegate, OnRefreshListener<ListView> {

	/**
	 * Message codes the worker runnables send to handler; each one tells it which result field,
	 * msgIntsInfo or baseInfo, was just filled.
	 */
	private final static int GET_INTS_ONLINE_SUCCESS = 1;
	private final static int ADD_HR_BACK_MESSAGE = 2;
	private LinearLayout ll_left;
	private ImageView iv_left;
	private TextView title;
	private MsgIntsAdapter adapter;
	private MsgIntsInfo msgIntsInfo;
	private TextView include_empty_view;
	private PullToRefreshListView msg_ints_listview;
	private PageInfo pageInfo;
	private BaseInfo baseInfo;
	/**
	 * Footer marking the end of the data; it is non-null only while attached, so onRefresh can
	 * detach it before reloading page 1.
	 */
	private View NoMoreDataView;
	private Button btn_submit;
	private EditText et_comments;
	private ImageLoaderHelper imageLoader;
	private LinearLayout include_write_cmmt_block;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_msg_ints);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		include_write_cmmt_block = (LinearLayout) findViewById(R.id.include_write_cmmt_block);
		msg_ints_listview = (PullToRefreshListView) findViewById(R.id.msg_ints_listview);
		include_empty_view = (TextView) findViewById(R.id.include_empty_view);
		ll_left = (LinearLayout) this.findViewById(R.id.ll_left);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		title = (TextView) findViewById(R.id.title);
		adapter = new MsgIntsAdapter(context, options, imageLoader());
		adapter.setDelegate(this);
		msg_ints_listview.setAdapter(adapter);
		msg_ints_listview.setEmptyView(include_empty_view);
		et_comments = (EditText) findViewById(R.id.et_comments);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void initView() {
		title.setText(getResources().getString(R.string.ints_msg));
		iv_left.setImageResource(R.drawable.back);
	}

	@Override
	protected void initData() {
		context = this;
		refreshHandler.post(refreshaRunnable);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		refreshHandler.post(refreshaRunnable);
	}

	@Override
	protected void setListener() {
		ll_left.setOnClickListener(this);
		msg_ints_listview.setOnScrollListener(new PauseOnScrollListener(imageLoader(), false, true));
		msg_ints_listview.setOnRefreshListener(this);
		msg_ints_listview.setOnScrollListener(this);
		btn_submit.setOnClickListener(this);
	}

	/**
	 * Runs on the main thread and reads the result that a worker stored just before sending the
	 * message, so each worker must assign its field before calling sendEmptyMessage.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_INTS_ONLINE_SUCCESS:
				// The spinner is stopped first so it also ends when the result is null or an
				// error.
				msg_ints_listview.onRefreshComplete();
				if (msgIntsInfo != null) {
					if (msgIntsInfo.getResultCode().equals("0")) {
						List<MsgIntsInfo.MsgIntsInfoData> moreDatas = msgIntsInfo.getData();
						int size = moreDatas.size();
						// Fewer items than the page size marks the last page. With
						// getCurrentCount() of 10, 4 items add the no-more footer and allow only
						// pull-down, 10 items enable pull-up too (BOTH), and 0 items allow only
						// pull-down.
						if (size > 0 && (size < pageInfo().getCurrentCount())) {
							NoMoreDataView = View.inflate(context, R.layout.no_more_data_view, null);
							msg_ints_listview.getRefreshableView().addFooterView(NoMoreDataView);
							msg_ints_listview.setMode(Mode.PULL_FROM_START);
						} else {
							if (size == 0) {
								msg_ints_listview.setMode(Mode.PULL_FROM_START);
							} else {
								msg_ints_listview.setMode(Mode.BOTH);
							}
						}
						adapter.setDatas(moreDatas);
						adapter.notifyDataSetChanged();
					} else {
						// A non-zero result code empties the list instead of keeping the previous
						// rows.
						adapter.setDatas(new ArrayList<MsgIntsInfo.MsgIntsInfoData>());
						adapter.notifyDataSetChanged();
						msg_ints_listview.setMode(Mode.PULL_FROM_START);
					}
				} else {
					msg_ints_listview.setMode(Mode.PULL_FROM_START);
				}
				// The no-notifications text is set here so the empty view shows it only after a
				// request has finished.
				include_empty_view.setText("亲，您暂时还没有任何感兴趣通知哦!");
				break;

			case ADD_HR_BACK_MESSAGE:
				if (null != baseInfo) {
					// On success the input is cleared and the reply box hidden; a null result
					// changes nothing on screen.
					if (baseInfo.getResultCode().equals("0")) {
						et_comments.setText("");
						include_write_cmmt_block.setVisibility(View.GONE);
						TextToast.show(context, "回复成功");
					} else {
						TextToast.show(context, "网络繁忙，请稍后重试。");
					}
				}
				break;
			}
		}

	};

	/**
	 * Fetches the shared ImageLoaderHelper on first use and keeps it for later calls.
	 */
	private ImageLoaderHelper imageLoader() {
		if (null == imageLoader) {
			imageLoader = ImageLoaderHelper.getInstance();
		}
		return imageLoader;
	}

	/**
	 * Fetches one page on a TaskExecutor thread; onRefresh passes "xx" as sign for a page-1
	 * reload, or the first row's add time for later pages.
	 */
	private void getInterestMessage(final String pageIndex, final String sign) {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				String userId = ThisApp.instance().getUserData().getUserId();
				msgIntsInfo = ServerApi.getInstance().getInterestMessage(userId, pageIndex, sign);
				handler.sendEmptyMessage(GET_INTS_ONLINE_SUCCESS);
			}
		};
		TaskExecutor.execute(r);
	}

	/**
	 * Created on first use so the page number survives across refreshes.
	 */
	private PageInfo pageInfo() {
		return (null == pageInfo) ? (pageInfo = new PageInfo()) : pageInfo;
	}

	public void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_comments.getWindowToken(), 0);
	}

	/**
	 * Broadcasts the ints_had_read action before finishing so receivers can react to this screen
	 * closing, then plays the backward slide animation.
	 */
	private void finishActivity() {
		sendBroadcast(new Intent("com.belmetix.ints_had_read"));
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	};

	@Override
	public void onBackPressed() {
		finishActivity();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finishActivity();
			break;

		case R.id.btn_submit:
			// Whitespace-only text counts as empty, matching the trim applied when the reply is
			// sent.
			if (et_comments.getText().toString().trim().length() == 0) {
				TextToast.show(context, "回复信息不能为空");
			} else {
				addHRBackMessage();
			}
			break;

		default:
			break;
		}

	}

	private void addHRBackMessage() {
		closeSoftInput();
		Runnable r = new Runnable() {

			@Override
			public void run() {
				// The row position comes from the tag that didClickContent stored on the button,
				// which ties the reply to the row last tapped.
				MsgIntsInfoData msgIntsInfoData = adapter.getDatas().get((Integer) btn_submit.getTag());
				String linkContentId = msgIntsInfoData.getLinkContentId();
				String userIdB = msgIntsInfoData.getUserId();
				String userIdC = UserHelper.getUserId();
				String replyContent = et_comments.getText().toString().trim();
				String messageId = msgIntsInfoData.getMessageId();
				// userIdB is the author of the chosen notification and userIdC the current user;
				// the response lands in baseInfo for the handler.
				baseInfo = ServerApi.getInstance().addHrBackMessage(userIdB, userIdC, replyContent, messageId, linkContentId);
				handler.sendEmptyMessage(ADD_HR_BACK_MESSAGE);
			}
		};
		TaskExecutor.execute(r);
	}

	@Override
	protected void didLoginSuccess() {
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A header pull restarts from page 1. The footer is detached first so that a later short
		// page can attach it again without a duplicate.
		if (refreshView.isHeaderShown()) {
			if (NoMoreDataView != null) {
				msg_ints_listview.getRefreshableView().removeFooterView(NoMoreDataView);
				NoMoreDataView = null;
			}
			pageInfo().setPageNo(1);
			getInterestMessage(String.valueOf(pageInfo().getPageNo()), "xx");
		} else if (refreshView.isFooterShown()) {
			// A footer pull needs Mode.BOTH, which the handler sets only after a non-empty page
			// has been put into the adapter, so row 0 exists here.
			pageInfo().setPageNo(pageInfo().getPageNo() + 1);
			MsgIntsInfoData msgIntsInfoData = adapter.getDatas().get(0);
			String sign = msgIntsInfoData.getAddTime();
			getInterestMessage(String.valueOf(pageInfo().getPageNo()), sign);
		} else {
			// Any other refresh source is handled like a header pull: a full reload from page 1.
			if (NoMoreDataView != null) {
				msg_ints_listview.getRefreshableView().removeFooterView(NoMoreDataView);
				NoMoreDataView = null;
			}
			pageInfo().setPageNo(1);
			getInterestMessage(String.valueOf(pageInfo().getPageNo()), "xx");
		}
	}

	private void openSoftInput() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(et_comments, InputMethodManager.RESULT_SHOWN);
	}

	@Override
	public void didClickJobName(int position) {
		MsgIntsInfoData msgIntsInfoData = adapter.getDatas().get(position);
		Intent intent = new Intent(context, JobDetailActivity.class);
		intent.putExtra("JOB_ID", msgIntsInfoData.getJobId());
		intent.putExtra("JOB_NAME", msgIntsInfoData.getJobName());
		intent.putExtra("EN_LOGO", "");
		startActivity(intent);
		overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
	}

	@Override
	public void didClickHead(int position) {
		MsgIntsInfoData msgIntsInfoData = adapter.getDatas().get(position);
		String userIdB = msgIntsInfoData.getUserId();
		Intent intent = new Intent(context, UserHomeActivity.class);
		intent.putExtra("USERIDB", userIdB);
		startActivity(intent);
		overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
	}

	@Override
	public void didClickContent(int position) {
		// Stores the position on the submit button so addHRBackMessage later knows which row to
		// answer.
		btn_submit.setTag(position);
		MsgIntsInfoData msgIntsInfoData = adapter.getDatas().get(position);
		String userNameB = msgIntsInfoData.getUserName();
		include_write_cmmt_block.setVisibility(View.VISIBLE);
		et_comments.requestFocus();
		openSoftInput();
		// The hint names the user being answered.
		et_comments.setHint(getResources().getString(R.string.reply) + ":" + userNameB + "的感兴趣");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// Hides the keyboard as soon as the user drags the list.
			closeSoftInput();
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	Handler refreshHandler = new Handler();
	/**
	 * Re-posts itself every 100 ms until the list reports it can auto-refresh, then switches the
	 * list into refreshing. removeCallbacks drops any copy still queued, since initData and
	 * onNewIntent can each post this runnable.
	 */
	Runnable refreshaRunnable = new Runnable() {

		@Override
		public void run() {
			if (msg_ints_listview.canAutoFresh()) {
				refreshHandler.removeCallbacks(this);
				msg_ints_listview.setRefreshing(true);
			} else {
				refreshHandler.postDelayed(this, 100);
			}
		}
	};

}
