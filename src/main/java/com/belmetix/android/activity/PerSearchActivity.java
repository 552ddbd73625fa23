/*
 * Lets the user search for people by keyword, starting from a list of saved past searches and
 * switching to a results list once a search returns. Submitting the search box or tapping a
 * history row calls searchPer, which resets paging to page one, stores the keyword in history and
 * starts SearchPerOnLine on a background executor. That worker writes the response into
 * perListInfo and posts a message, so the handler applies the result to the adapter, the pull mode
 * and the empty view on the main thread. Pulling from the bottom of the results requests the next
 * page for the same keyword.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.adapter.CommonSearchAdapter;
import com.belmetix.android.adapter.PerListAdapter;
import com.belmetix.android.bean.PageInfo;
import com.belmetix.android.bean.PerListInfo;
import com.belmetix.android.bean.PerListInfo.PerListInfoData;
import com.belmetix.android.widget.NoScrollListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoaderHelper;
import unnamed.ImageUrlBuilder;
import unnamed.PersonalHistoryDao;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.TextToast;

public class PerSearchActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, OnEditorActionListener, OnRefreshListener<ScrollView> {

	/**
	 * Message codes handled by handler: a finished fetch, and showing or hiding the top progress
	 * bar.
	 */
	private static final int GET_PERLIST_ONLINE_SUCCESS = 1;
	private static final int VISIBLE_PROGRESS = 2;
	private static final int GONE_PROGRESS = 3;

	private EditText et_search;
	private TextView tv_cancle;

	private PullToRefreshScrollView history_scrollview;
	private NoScrollListView history_listview;

	private PullToRefreshScrollView data_scrollView;
	private NoScrollListView data_listview;

	private ImageLoaderHelper imageLoader;

	private PerListAdapter perListAdapter;
	private PerListInfo perListInfo;
	private CommonSearchAdapter searchAdapter;

	private List<String> historyList;

	private PageInfo pageInfo;
	private LinearLayout top_progress;
	private TextView tv_empty_msg;
	private ImageView iv_logo;
	private String currentSearch;

	/**
	 * Runs on the main thread; the worker in SearchPerOnLine only assigns perListInfo and posts
	 * GET_PERLIST_ONLINE_SUCCESS, so every view change happens here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case GET_PERLIST_ONLINE_SUCCESS:
				data_scrollView.onRefreshComplete();
				if (perListInfo != null) {
					if (perListInfo.getResultCode().equals("0")) {
						List<PerListInfoData> datas = perListInfo.getData();
						int size = datas.size();
						// A short non-empty page is taken as the last one: with getCurrentCount()
						// returning 10, a page of 7 rows disables further pulls, while a page of
						// 10 enables pulling from the end. PULL_FROM_END is set only when the list
						// is non-empty, which lets onRefresh read the first row.
						if(size > 0 && size < pageInfo().getCurrentCount()){
							data_scrollView.setMode(Mode.DISABLED);
						}else if (size == 0) {
							data_scrollView.setMode(Mode.DISABLED);
						}else{
							data_scrollView.setMode(Mode.PULL_FROM_END);
						}
						// The fetched list replaces whatever the adapter held, and onItemClick
						// looks rows up through perListInfo by the same positions.
						perListAdapter.setDatas(datas);
						perListAdapter.notifyDataSetChanged();
					} else {
						perListAdapter.setDatas(new ArrayList<PerListInfoData>());
						perListAdapter.notifyDataSetChanged();
						data_scrollView.setMode(Mode.DISABLED);
					}
				} else {
					perListAdapter.setDatas(new ArrayList<PerListInfoData>());
					perListAdapter.notifyDataSetChanged();
					data_scrollView.setMode(Mode.DISABLED);
				}
				// After any result the empty view switches from the searching message set in
				// initControl to the no-data image and text, and the results list takes the
				// history list's place.
				setEmptyView();
				hideHistoryView();
				handler.sendEmptyMessage(GONE_PROGRESS);// 停止进度条
				break;

			case VISIBLE_PROGRESS:
				top_progress.setVisibility(View.VISIBLE);
				break;

			case GONE_PROGRESS:
				top_progress.setVisibility(View.GONE);
				break;

			default:
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search);
		super.onCreate(savedInstanceState);
	};

	@Override
	protected void didLoginSuccess() {

	}

	@Override
	protected void initControl() {
		top_progress = (LinearLayout) findViewById(R.id.top_progress);
		tv_empty_msg = (TextView) findViewById(R.id.tv_empty_msg);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		
		history_scrollview = (PullToRefreshScrollView) findViewById(R.id.history_scrollview);
		history_listview = (NoScrollListView) findViewById(R.id.history_listview);

		data_scrollView = (PullToRefreshScrollView) findViewById(R.id.data_scrollview);
		data_listview = (NoScrollListView) findViewById(R.id.data_listview);

		perListAdapter = new PerListAdapter(context, options, imageLoader());
		data_listview.setAdapter(perListAdapter);

		searchAdapter = new CommonSearchAdapter(context);
		history_listview.setAdapter(searchAdapter);

		data_listview.setEmptyView(findViewById(R.id.include_empty_view_with_image));
		tv_empty_msg.setText(getResources().getString(R.string.searching));

		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		et_search = (EditText) findViewById(R.id.et_search);
	}

	protected void initView() {
		history_scrollview.setVisibility(View.VISIBLE);
		data_scrollView.setVisibility(View.GONE);
		et_search.setHint(getResources().getString(R.string.search_per_hint));
	}

	private void hideHistoryView(){
		history_scrollview.setVisibility(View.GONE);
		data_scrollView.setVisibility(View.VISIBLE);
	}
	
	public void setSearchAdapter(List<String> list) {
		searchAdapter.setDatas(list);
		searchAdapter.notifyDataSetChanged();
	}

	private ImageLoaderHelper imageLoader() {
		if (imageLoader == null) {
			imageLoader = ImageLoaderHelper.getInstance();
		}
		return imageLoader;
	}
	
	private void setEmptyView(){
		iv_logo.setImageResource(R.drawable.no_data);
		tv_empty_msg.setText(getResources().getString(R.string.no_search_data));
	}

	/**
	 * bool decides whether the top progress bar is shown, while the handler hides it after every
	 * fetch. pageNo and addTime go to getPersonListPost as strings.
	 */
	private void SearchPerOnLine(final boolean bool, final String pageNo,final String addTime,final String keyword) {
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				if (bool) {
					handler.sendEmptyMessage(VISIBLE_PROGRESS);
				}
				perListInfo = ServerApi.createInstance().getPersonListPost(pageNo,addTime,keyword);
				handler.sendEmptyMessage(GET_PERLIST_ONLINE_SUCCESS);
			}
		});
	}

	protected void initData() {
		// Set here because the history DAO, the toasts and the detail intent below all read
		// context.
		context = this;
		historyList = new PersonalHistoryDao(context).getHistory();
		setSearchAdapter(historyList);
	}

	protected void setListener() {
		// 防止穿透
		top_progress.setOnClickListener(null);
		data_scrollView.setOnRefreshListener(this);
		data_listview.setOnItemClickListener(this);
		tv_cancle.setOnClickListener(this);
		history_listview.setOnItemClickListener(this);
		et_search.setOnEditorActionListener(this);
	}

	private void finishActivity(){
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
	
	@Override
	public void onBackPressed() {
		finishActivity();
	}

	private PageInfo pageInfo() {
		if (pageInfo == null) {
			pageInfo = new PageInfo();
		}
		return pageInfo;
	}

	private void saveHistory(String value) {
		new PersonalHistoryDao(context).saveHistory(value);
	}

	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0); // 强制隐藏键盘
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		searchPer();
		return true;
	}

	/**
	 * An empty keyword only shows a toast. Otherwise paging restarts at page 1, and currentSearch
	 * keeps the keyword so later pages use it even if the text box is edited afterwards.
	 */
	private void searchPer() {
		String keyword = et_search.getText().toString();
		if (ImageUrlBuilder.isEmpty(keyword)) {
			TextToast.show(context, "请输入XXX信息".replace("XXX", "搜索"));
		} else {
			closeKeyboard();
			pageInfo().setPageNo(1);
			SearchPerOnLine(true, String.valueOf(pageInfo().getPageNo()),"xx", keyword);
			saveHistory(keyword);
			currentSearch = keyword;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishes with the slide-out animation, then hides the keyboard that may still be open
		// from the search box.
		case R.id.tv_cancle:
			finishActivity();
			closeKeyboard();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		switch (parent.getId()) {

		case R.id.data_listview:
			// Positions index into perListInfo's data, the list last handed to perListAdapter; the
			// row's id, name, summary, image and story title go to PerDetailActivity as extras.
			PerListInfoData perListInfoData = perListInfo.getData().get(
					position);
			Intent intent = new Intent(context, PerDetailActivity.class);
			String pname = perListInfoData.getPersonName();
			String summary = perListInfoData.getStorySummary();
			String img = perListInfoData.getPersonImgUrl();
			String story = perListInfoData.getStoryTitle();
			intent.putExtra("PID", perListInfoData.getPersonId());
			intent.putExtra("PNAME", pname);
			intent.putExtra("PSUMMARY", summary);
			intent.putExtra("PIMG", img);
			intent.putExtra("PSTORY", story);
			startActivity(intent);
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;

		case R.id.history_listview:
			// A position one past the last history entry acts as the clear command: history is
			// wiped and reloaded from the DAO. Any other row copies its text into the search box
			// and runs a normal search, which saves that keyword to history again.
			if (position == historyList.size()) {
				PersonalHistoryDao helper = new PersonalHistoryDao(context);
				helper.clearHistory();
				historyList = helper.getHistory();
				setSearchAdapter(historyList);
			} else {
				String text = historyList.get(position);
				et_search.setText(text);
				closeKeyboard();
				searchPer();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Only a pull from the bottom loads more. It advances the page number, for example from 1
		// to 2, and sends currentSearch with the add time of the first loaded row. This relies on
		// perListInfo holding a non-empty list, which the handler ensures by enabling
		// PULL_FROM_END only for non-empty results.
		if (refreshView.isFooterShown()) {
			
			this.pageInfo().setPageNo(this.pageInfo().getPageNo() + 1);
			SearchPerOnLine(true, String.valueOf(this.pageInfo().getPageNo()), perListInfo.getData().get(0).getAddTime(),currentSearch);
		}
	}

}
