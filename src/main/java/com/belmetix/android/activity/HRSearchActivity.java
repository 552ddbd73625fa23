/*
 * Searches a list of HR entries by keyword and shows the matches in a pull-to-refresh list. Before
 * any search, it shows a saved search history instead. A query comes from the keyboard action or
 * from tapping a history row. Either way it is saved to history, the history panel is swapped for
 * the results panel, and getHrInfo is called. getHrInfo fetches on a worker thread into hrInfo and
 * then posts INIT_DATA. The main-thread handler turns hrInfo into adapter data and decides whether
 * pulling from the end can load more. page and searchStr hold the current query state shared by
 * searches, refreshes and paging.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.adapter.CommonSearchAdapter;
import com.belmetix.android.adapter.HRListAdapter;
import com.belmetix.android.bean.HrList;
import com.belmetix.android.bean.HrListInfo;
import com.belmetix.android.bean.PageInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.HtHistoryDao;
import unnamed.ImageLoaderHelper;
import unnamed.ImageUrlBuilder;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.TextToast;

public class HRSearchActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout top_progress;
	
	private EditText et_search;
	private TextView tv_cancle;
	private ListView history_listview;
	private LinearLayout ll_history;
	private LinearLayout empty;
	private LinearLayout ll_data;
	private TextView tv_empty;
	private PullToRefreshListView data_listview;
	
	private CommonSearchAdapter searchAdapter;
	private List<String> historyList;
	
	private static final int INIT_DATA = 0000;
	private static final int VISIBLE_PROGRESS = 0001;
	private static final int GONE_PROGRESS = 0002;
	
	private PageInfo page = new PageInfo();
	private HrList hrInfo;
	private HRListAdapter adapter;
	private ImageLoaderHelper imageLoader;
	private String searchStr = "xx";
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message m) {
			switch (m.what) {
			case INIT_DATA:
				data_listview.onRefreshComplete();
				if (hrInfo != null) {
					if ("0".equals(hrInfo.getResultCode())) {
						setAdapter(hrInfo.getData());
						// More pages are assumed available only when the returned count reaches
						// pageNo times currentCount. For example, with currentCount 10 on page 2,
						// 20 items allow pulling from the end but 14 disable it.
						if (hrInfo.getData().size() >= page.getPageNo() * page.getCurrentCount()) {
							data_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						} else {
							data_listview.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					} else {
						// A non-zero result code clears the list and stops paging. A null hrInfo
						// leaves the list as it was.
						setAdapter(new ArrayList<HrListInfo>());
						data_listview.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				}
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			case GONE_PROGRESS:
				top_progress.setVisibility(View.GONE);
				break;
			case VISIBLE_PROGRESS:
				top_progress.setVisibility(View.VISIBLE);
				break;
			default:
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			}
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_hr_search);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		top_progress = (LinearLayout) findViewById(R.id.top_progress);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		empty = (LinearLayout) findViewById(R.id.empty);
		history_listview = (ListView) findViewById(R.id.history_listview);
		data_listview = (PullToRefreshListView) findViewById(R.id.data_listview);
		ll_history = (LinearLayout) findViewById(R.id.ll_history);
		ll_data = (LinearLayout) findViewById(R.id.ll_data);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		searchAdapter = new CommonSearchAdapter(context);
		history_listview.setAdapter(searchAdapter);
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_cancle:
			closeKeyboard();
			finish();
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		tv_empty.setText(R.string.no_search_data);
		ll_history.setVisibility(View.VISIBLE);
		ll_data.setVisibility(View.GONE);
		data_listview.setEmptyView(empty);
		data_listview.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	protected void initData() {
		HtHistoryDao dao = new HtHistoryDao(context);
		historyList = dao.queryHistory();
		searchAdapter.setDatas(historyList);
		searchAdapter.notifyDataSetChanged();
	}
	
	private ImageLoaderHelper imageLoader() {
		if (imageLoader == null) {
			imageLoader = ImageLoaderHelper.getInstance();
		}
		return imageLoader;
	}
	
	
	@Override
	protected void setListener() {
		// A null click listener still makes the overlay clickable, so it swallows taps while
		// loading.
		top_progress.setOnClickListener(null);
		tv_cancle.setOnClickListener(this);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action triggers a search. Returning true consumes the action in both
				// branches, including the empty-key branch that only shows a toast.
				final String key = et_search.getText().toString();
				if (ImageUrlBuilder.isEmpty(key)) {
					TextToast.show(context, "请输入XXX信息".replace("XXX", "搜索"));
				} else {
					closeKeyboard();
					HtHistoryDao dao = new HtHistoryDao(context);
					searchStr = key;
					// A new search always restarts from page 1 before fetching.
					page.setPageNo(1);
					dao.saveHistory(searchStr);
					ll_history.setVisibility(View.GONE);
					ll_data.setVisibility(View.VISIBLE);
					getHrInfo(true, "xx", String.valueOf(page.getPageNo()), "xx", searchStr);
				}
				return true;
			}
		});
		history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// A position equal to the history count means the row after the last entry was
				// tapped. The list is then reloaded from the database so the adapter reflects the
				// cleared state.
				if (arg2 == historyList.size()) {//点击了清除历史记录
					HtHistoryDao dao = new HtHistoryDao(context);
					dao.clearHistory();
					historyList = dao.queryHistory();
					searchAdapter.setDatas(historyList);
					searchAdapter.notifyDataSetChanged();
				} else {
					String key_clicked = historyList.get(arg2);
					searchStr = key_clicked;
					et_search.setText(searchStr);
					page.setPageNo(1);
					HtHistoryDao dao = new HtHistoryDao(context);
					dao.saveHistory(searchStr);
					ll_history.setVisibility(View.GONE);
					ll_data.setVisibility(View.VISIBLE);
					closeKeyboard();
					getHrInfo(true, "xx", String.valueOf(page.getPageNo()), "xx", searchStr);
				}
			}
		});
		//data_listview
		data_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// One is subtracted because the pull-to-refresh list counts its header row at
				// position 0.
				HrListInfo info = adapter.getDataList().get(arg2 - 1);
				String name = info.getHrName();
				String desc = info.getMotto();
				String img_url = info.getHrImg();
				Intent intent = new Intent(context, HRDetailActivity.class);
				intent.putExtra("HR_ID", info.getHrId());
				intent.putExtra("HR_NAME", name);
				intent.putExtra("HR_MOTTO", desc);
				intent.putExtra("HR_IMG", img_url);
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			}
		});
		data_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				if (data_listview.isHeaderShown()) {//下拉刷新
					page.setPageNo(1);
					getHrInfo(true, "xx", String.valueOf(page.getPageNo()), "xx", searchStr);
				} else if (data_listview.isFooterShown()) {//上拉加载
					// Loading more bumps the page number and passes the addTime of the first row
					// currently shown.
					page.setPageNo(page.getPageNo() + 1);
					String addTime = adapter.getDataList().get(0).getAddTime();
					getHrInfo(true, "xx", String.valueOf(page.getPageNo()), addTime, searchStr);
				} else {
					page.setPageNo(1);
					getHrInfo(true, "xx", String.valueOf(page.getPageNo()), "xx", searchStr);
				}
			}
		});
	}
	
	/**
	 * Builds the adapter on the first result and afterwards replaces its whole list with the newly
	 * returned data.
	 */
	public void setAdapter(List<HrListInfo> dataList) {
		if (adapter == null) {
			adapter = new HRListAdapter(dataList, context, false, imageLoader());
			data_listview.setAdapter(adapter);
		} else {
			adapter.setDataList(dataList);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取HR信息
	 * 
	 * */
	private synchronized void getHrInfo(final boolean bool, final String categoryId, final String pageNum, final String addTime, final String searchKey) {
		// synchronized only covers handing the task to the executor; the fetch itself runs later
		// on a worker thread. bool decides whether the top progress overlay is shown during the
		// request.
		TaskExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				if (bool) {
					handler.sendEmptyMessage(VISIBLE_PROGRESS);
				}
				// hrInfo is shared with the handler, which reads it only after INIT_DATA is
				// posted.
				hrInfo = ServerApi.createInstance().getHrListPost(categoryId, pageNum, addTime, searchKey);
				handler.sendEmptyMessage(INIT_DATA);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
	
	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Uses the search field's window token, so this works whichever view currently has focus
		// in that window.
		imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
	}

	@Override
	protected void didLoginSuccess() {
		
	}
}
