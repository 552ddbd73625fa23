/*
 * Searches enterprises by name. History terms from EnterpriseHistoryDao are listed first. A search
 * from the keyboard action or from a tapped history entry saves the term, resets to page 1 and
 * loads results on TaskExecutor. The worker stores the response in the shared data field and sends
 * INIT_DATA. The handler then rebinds the adapter, sets the pull mode and swaps the history view
 * for the results view. Pull-to-refresh reuses the stored searchStr, reloading page 1 from the
 * header or the next page from the footer. Tapping a result opens CompDetailActivity with its
 * enterprise id.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.adapter.CommonSearchAdapter;
import com.belmetix.android.adapter.RestAttentionItemAdapter;
import com.belmetix.android.bean.MyAttentionData;
import com.belmetix.android.bean.MyAttentionInfo;
import com.belmetix.android.bean.PageInfo;
import com.belmetix.android.widget.NoScrollListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.EnterpriseHistoryDao;
import unnamed.ImageLoaderHelper;
import unnamed.ImageUrlBuilder;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.TextToast;

public class CompSearchActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_cancle;
	private EditText et_search;
	private LinearLayout empty;
	private PullToRefreshScrollView history_scrollview,data_scrollview;
	private NoScrollListView history_listview,data_listview;
	private List<String> historyList;
	private CommonSearchAdapter searchAdapter;//历史记录适配器
	private RestAttentionItemAdapter adapter;//数据接单
	private LinearLayout progressTop;
	
	private static final int VISIBLE_PROGRESS = 0;
	private static final int GONE_PROGRESS = 1;
	private static final int INIT_DATA=2;
	
	private MyAttentionData data;
	/**
	 * Holds the page number sent to the server; every new search resets it to 1.
	 */
	private PageInfo page = new PageInfo();
	
	/**
	 * The last submitted term, reused by pull-to-refresh; it is replaced whenever a search starts.
	 */
	private String searchStr = "xx";

	private ImageLoaderHelper imageLoader;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// This is only sent when getEnterpriseList is called with showProgress true.
			case VISIBLE_PROGRESS:
				progressTop.setVisibility(View.VISIBLE);
				break;
				
			case GONE_PROGRESS:
				progressTop.setVisibility(View.GONE);
				
			case INIT_DATA:
				// If data is null, the list is left as it was, but the refresh is still completed
				// and the results view is still shown.
				if(data != null){
					if("0".equals(data.getResultCode())){
						// setAdapter replaces the whole list with this response; it does not
						// append it to earlier pages.
						setAdapter(data.getData());
						// The footer pull stays enabled only while the returned list holds at
						// least pageNo × currentCount items. For example, with pageNo 1 and a
						// count of 10, 10 items enable it and 7 disable it. PULL_FROM_END also
						// turns off the header pull.
						if(data.getData().size() >= page.getPageNo()*page.getCurrentCount()){
							data_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						}else{
							data_scrollview.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					}else{
						// Any result code other than "0" clears the list and turns pulling off.
						setAdapter(new ArrayList<MyAttentionInfo>());
						data_scrollview.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				}
				// This runs for every INIT_DATA, including searches that were not started by a
				// pull.
				data_scrollview.onRefreshComplete();
				history_scrollview.setVisibility(View.GONE);
				data_scrollview.setVisibility(View.VISIBLE);
				progressTop.setVisibility(View.GONE);
				break;
				
			default:
				progressTop.setVisibility(View.GONE);
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_compsearch);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		tv_cancle = (TextView)findViewById(R.id.compsearch_cancle);
		et_search = (EditText)findViewById(R.id.compsearch_search);
		empty = (LinearLayout)findViewById(R.id.empty_compsearch);
		history_scrollview = (PullToRefreshScrollView)findViewById(R.id.history_scrollview_compsearch);
		history_listview = (NoScrollListView)findViewById(R.id.history_listview_comsearch);
		data_scrollview = (PullToRefreshScrollView)findViewById(R.id.data_scrollview_compsearch);
		data_listview = (NoScrollListView)findViewById(R.id.data_listview_compsearch);
		progressTop = (LinearLayout) findViewById(R.id.top_progress);
		
		searchAdapter = new CommonSearchAdapter(context);
		history_listview.setAdapter(searchAdapter);
	}

	@Override
	protected void initView() {
		history_scrollview.setMode(PullToRefreshBase.Mode.DISABLED);
		data_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		history_scrollview.setVisibility(View.VISIBLE);
		data_scrollview.setVisibility(View.GONE);
		
		// The empty view shows whenever the bound adapter holds no items.
		data_listview.setEmptyView(empty);
	}

	@Override
	protected void initData() {
		historyList = new EnterpriseHistoryDao(context).queryHistory();
		
		searchAdapter.setDatas(historyList);
		searchAdapter.notifyDataSetChanged();
	}

	@Override
	protected void setListener() {
		
		// Setting even a null listener makes the overlay clickable, so it takes touches while the
		// progress bar is visible.
		progressTop.setOnClickListener(null);
		
		tv_cancle.setOnClickListener(this);
		
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// This local shadows the field, and the field is updated only for a non-empty
				// term. An empty term gets a prompt toast and starts no request; returning true
				// consumes the action either way.
				String searchStr = et_search.getText().toString();
				if(ImageUrlBuilder.isEmpty(searchStr)){
					TextToast.show(context, "请输入XXX信息".replace("XXX", "搜索"));
				}else{
					closeKeyboard();
					EnterpriseHistoryDao dao = new EnterpriseHistoryDao(context);
					CompSearchActivity.this.searchStr = searchStr;
					page.setPageNo(1);
					dao.saveHistory(CompSearchActivity.this.searchStr);
					getEnterpriseList(true,"xx",String.valueOf(page.getPageNo()),"xx","xx",CompSearchActivity.this.searchStr);
				}
				return true;
			}
		});
		
		history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row one past the last history entry is the clear row; with 3 entries,
				// position 3 clears the history and reloads it.
				if(position == historyList.size()){//清空历史记录
					EnterpriseHistoryDao dao = new EnterpriseHistoryDao(context);
					dao.clearHistory();
					historyList = dao.queryHistory();
					searchAdapter.setDatas(historyList);
					searchAdapter.notifyDataSetChanged();
				}else{//查询
					String str = historyList.get(position);
					searchStr = str;
					et_search.setText(searchStr);
					page.setPageNo(1);
					new EnterpriseHistoryDao(context).saveHistory(searchStr);
					closeKeyboard();
					getEnterpriseList(true,"xx",String.valueOf(page.getPageNo()),"xx","xx",searchStr);
				}
			}
		});
		
		data_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// adapter is set here, because result rows exist only after setAdapter has bound
				// it.
				MyAttentionInfo info = adapter.getDataList().get(position);
				Intent intent = new Intent(context,CompDetailActivity.class);
				intent.putExtra("enterpriseId", info.getEnterpiseId());
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			}
		});
		
		data_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The header reloads page 1, and the footer advances the page, for example from 2
				// to 3, before fetching.
				if (data_scrollview.isHeaderShown()) {
					page.setPageNo(1);
					getEnterpriseList(false,"xx",String.valueOf(page.getPageNo()),"xx","xx",searchStr);
				} else if (data_scrollview.isFooterShown()) {
					page.setPageNo(page.getPageNo()+1);
					getEnterpriseList(false,"xx",String.valueOf(page.getPageNo()),"xx","xx",searchStr);
				}
			}
		});
	}
	
	/**
	 * 绑定适配器数据
	 * @param datas
	 */
	private void setAdapter(List<MyAttentionInfo> datas){
		// The first call creates the adapter with the shared image loader; later calls only swap
		// its list.
		if(adapter == null){
			adapter = new RestAttentionItemAdapter(datas, context, imageLoader());
			data_listview.setAdapter(adapter);
		}else{
			adapter.setDataList(datas);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Gets the ImageLoaderHelper instance once, on first use, and reuses it afterwards.
	 */
	private ImageLoaderHelper imageLoader(){
		if(imageLoader == null){
			imageLoader = ImageLoaderHelper.getInstance();
		}
		return imageLoader;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.compsearch_cancle:
			finish();
			closeKeyboard();
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
			break;		
		}
	}

	@Override
	protected void didLoginSuccess() {
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}
	
	/**
	 * 关闭软键盘
	 */
	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0); 
			
	}
	
	/**
	 * 获取企业列表
	 * @param industry
	 */
	public void getEnterpriseList(final boolean showProgress,final String industry,final String pageNo,final String scale,final String nature,final String enterpriseName){
		
		// The worker writes the data field and the handler reads it; refreshes pass showProgress
		// false, so the overlay stays hidden during a pull.
		TaskExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				
				if(showProgress) {
					handler.sendEmptyMessage(VISIBLE_PROGRESS);
				}
				data = ServerApi.getInstance().getEnterpriseListPost(industry, pageNo, scale, nature, enterpriseName);
				handler.sendEmptyMessage(INIT_DATA);
			}
		});
		
	}
}
