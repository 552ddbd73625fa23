/*
 * Runs a keyword job search screen: it starts on a list of saved search terms and, once a term is
 * typed or picked, saves it, switches to a pull-to-refresh result list and requests one page of
 * jobs. getJobInfo makes the request on a TaskExecutor thread, stores the reply in jobInfo and
 * posts INIT_DATA to handler. On the main thread, handler then fills the adapter and decides
 * whether loading the next page is allowed. The fields page and searchStr carry the current page
 * number and term from the first search into later pull-to-refresh requests.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.adapter.CommonSearchAdapter;
import com.belmetix.android.adapter.PositionAdapter;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.JobDataInfo;
import com.belmetix.android.bean.JobInfo;
import com.belmetix.android.bean.PageInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.JobHistoryDao;
import unnamed.ImageUrlBuilder;
import unnamed.TextToast;
import unnamed.ServerApi;
import unnamed.TaskExecutor;

public class JobSearchActivity extends BaseActivity implements OnClickListener{

	//-------control-----------------//
	private PullToRefreshListView data_listview;
	private ListView history_listview;
	private LinearLayout top_progress,empty;
	private EditText et_search;
	private TextView tv_cancle;
	//-------control-----------------//
	private static final int VISIBLE_PROGRESS = 0;
	private static final int GONE_PROGRESS = 1;
	private static final int INIT_DATA = 2;
	private LinearLayout ll_history,ll_data;
	private CommonSearchAdapter searchAdapter;
	private List<String> historyList;
	private JobInfo jobInfo;
	private PositionAdapter adapter;
	private PageInfo page=new PageInfo();
	/**
	 * Keyword sent by every refresh; it holds "xx" until a search runs, and each new search
	 * overwrites it.
	 */
	private String searchStr="xx";
	private TextView tv_empty;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so its views already exist for any lookup made
		// during the base class's own creation.
		setContentView(R.layout.activity_job_search);
		super.onCreate(savedInstanceState);
	}
	/**
	 * 初始化控件
	 */
	@Override
	protected void initControl() {
		top_progress = (LinearLayout)findViewById(R.id.top_progress);
		et_search = (EditText)findViewById(R.id.et_search);
		tv_cancle = (TextView)findViewById(R.id.tv_cancle);
		empty = (LinearLayout)findViewById(R.id.empty);
		history_listview=(ListView) findViewById(R.id.history_listview);
		data_listview=(PullToRefreshListView) findViewById(R.id.data_listview);
		
		ll_history=(LinearLayout) findViewById(R.id.ll_history);
		ll_data=(LinearLayout) findViewById(R.id.ll_data);	
		tv_empty=(TextView) findViewById(R.id.tv_empty);		
		searchAdapter=new CommonSearchAdapter(context);
		history_listview.setAdapter(searchAdapter);
	}
	/**
	 * 初始化布局
	 */
	@Override
	protected void initView() {
		ll_history.setVisibility(View.VISIBLE);
		ll_data.setVisibility(View.GONE);
		// Pulling stays off until a page of results reports that more may follow.
		data_listview.setEmptyView(empty);	
		data_listview.setMode(Mode.DISABLED);	
	}
	/**
	 * 初始化数据 
	 */
	@Override
	protected void initData() {
		// History is read here. Later saves in this class do not update searchAdapter; only
		// clearing reloads it.
		JobHistoryDao dao=new JobHistoryDao(context);
		historyList=dao.getHistory();
		searchAdapter.setDatas(historyList);
		searchAdapter.notifyDataSetChanged();
	}
	/**
	 * 登录成功后的操作
	 */
	@Override
	protected void didLoginSuccess() {
		
	}
	/**
	 * 设置监听事件
	 */
	@Override
	protected void setListener() {
		// Passing null still makes the progress overlay clickable, so while it is shown it absorbs
		// taps instead of passing them on.
		top_progress.setOnClickListener(null);
		tv_cancle.setOnClickListener(this);
		et_search.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// This local copy shadows the field, which is replaced only after the empty check
				// passes, so an empty entry leaves the previous term in place.
				String searchStr=et_search.getText().toString();
				if(ImageUrlBuilder.isEmpty(searchStr)){
					TextToast.show(context, "请输入XXX信息".replace("XXX", "搜索"));
				}else{
					closeKeyboard();
					JobHistoryDao dao=new JobHistoryDao(context);
					JobSearchActivity.this.searchStr=searchStr;
					// A new term restarts at page 1, so footer paging counts from the first page
					// of these results.
					page.setPageNo(1);
					dao.saveHistory(JobSearchActivity.this.searchStr);
					ll_history.setVisibility(View.GONE);
					ll_data.setVisibility(View.VISIBLE);					
					getJobInfo(true,"xx","xx","xx","xx","xx",page.getPageNo()+"", "xx", JobSearchActivity.this.searchStr,"xx","xx");
				}
				// Returning true consumes every editor action, including the empty-input case that
				// only shows a toast.
				return true;
			}
		});
		history_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {				
				// A position equal to the number of entries is the row after the last saved term;
				// tapping it clears the stored history and reloads the now empty list.
				if(position==historyList.size()){
					JobHistoryDao dao=new JobHistoryDao(context);
					dao.clearHistory();
					historyList=dao.getHistory();
					searchAdapter.setDatas(historyList);
					searchAdapter.notifyDataSetChanged();
				}else{
					// Picking a saved term runs the same steps as typing it: set the field, reset
					// the page, save, switch panels, fetch.
					String history=historyList.get(position);					
					searchStr=history;
					et_search.setText(history);
					page.setPageNo(1);
					JobHistoryDao dao=new JobHistoryDao(context);
					dao.saveHistory(searchStr);
					ll_history.setVisibility(View.GONE);
					ll_data.setVisibility(View.VISIBLE);					
					closeKeyboard();					
					getJobInfo(true,"xx","xx","xx","xx","xx",page.getPageNo()+"", "xx", searchStr,"xx","xx");					
				}				
			}
		});
		data_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Position is reduced by one to skip the refresh header row that the
				// pull-to-refresh list places at index 0.
				JobDataInfo data=(JobDataInfo) adapter.getDataList().get(position-1);
				Intent intent=new Intent(context,JobDetailActivity.class);
				intent.putExtra("JOB_NAME", data.getJobName());
				intent.putExtra("EN_LOGO", data.getEnterpriseLogo());
				intent.putExtra("JOB_ID", data.getJobId());
				startActivity(intent);
				overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			}
		});
		data_listview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down reloads page 1 for the current term; unlike the first search,
				// refreshes send the logged-in user's ID when one exists.
				if (data_listview.isHeaderShown()) {
					page.setPageNo(1);
					String userId;
					if(ThisApp.instance.getUserData()!=null){
						userId=ThisApp.instance.getUserData().getUserId();
					}else{
						userId="xx";
					}
					getJobInfo(true,userId,"xx","xx","xx","xx",page.getPageNo()+"", "xx", searchStr,"xx","xx");
				} else if (data_listview.isFooterShown()) {
					// Pulling up asks for the next page and passes the add time of the first row
					// shown; for example, page 1 becomes 2 and carries that row's time.
					page.setPageNo(page.getPageNo() + 1);
					String addTime = ((JobDataInfo) adapter.getDataList().get(0)).getAddTime();
					String userId;
					if(ThisApp.instance.getUserData()!=null){
						userId=ThisApp.instance.getUserData().getUserId();
					}else{
						userId="xx";
					}
					getJobInfo(true,userId,"xx","xx","xx","xx",page.getPageNo()+"", addTime, searchStr,"xx","xx");
				}else{
					page.setPageNo(1);
					String userId;
					if(ThisApp.instance.getUserData()!=null){
						userId=ThisApp.instance.getUserData().getUserId();
					}else{
						userId="xx";
					}
					getJobInfo(true,userId,"xx","xx","xx","xx",page.getPageNo()+"", "xx", searchStr,"xx","xx");
				}				
			}
		});
	}
	/**
	 * 按钮点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
			closeKeyboard();
			finish();
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
			break;
		}
		
	}
	
	/**
	 * Creates the adapter on the first result and afterwards replaces its whole list, so each
	 * reply becomes the full content shown.
	 */
	public void setAdapter(List<JobDataInfo> data){
		if(adapter==null){
			adapter=new PositionAdapter(data, context,false);
			data_listview.setAdapter(adapter);
		}else{
			adapter.setDataList(data);
			adapter.notifyDataSetChanged();
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VISIBLE_PROGRESS:
				top_progress.setVisibility(View.VISIBLE);
				break;
			case GONE_PROGRESS:
				top_progress.setVisibility(View.GONE);
				break;
			case INIT_DATA:
				// The pull gesture's spinner is stopped first, whether or not a reply arrived.
				data_listview.onRefreshComplete();
				// A null reply leaves the current rows untouched, but the steps after this block
				// still run.
				if(jobInfo!=null){
					if("0".equals(jobInfo.getResultCode())){
						setAdapter(jobInfo.getData());
						// Load-more is enabled only when the list holds a full set of rows for the
						// pages asked so far. For example, page 2 with a current count of 10 needs
						// at least 20 rows, so 15 rows disables it.
						if(jobInfo.getData().size()>=page.getPageNo()*page.getCurrentCount()){
							data_listview.setMode(Mode.PULL_FROM_END);
						}else{
							data_listview.setMode(Mode.DISABLED);
						}
					}else{	
						// Any result code other than "0" shows an empty list, which brings up the
						// empty view, and turns paging off.
						List<JobDataInfo> data=new ArrayList<JobDataInfo>();
						setAdapter(data);
						data_listview.setMode(Mode.DISABLED);			
					}
				}
				tv_empty.setText("暂时没有符合该搜索条件的职位，请重新修改搜索条件后进行搜索");
				// Hiding goes through the queue as a separate message, so it runs after this one
				// finishes.
				handler.sendEmptyMessage(GONE_PROGRESS);	
				break;
			default:
				handler.sendEmptyMessage(GONE_PROGRESS);
				break;
			}
		}
	};
	
	/**
	 * synchronized covers only submitting the task; the request itself runs afterwards on the
	 * executor, outside this lock.
	 */
	private synchronized void getJobInfo(final boolean refresh, final String userId,
			final String areaId, final String categoryId, final String salaryId, final String experienceId,
			final String pageNo, final String addTime, final String keyword, final String educationId, final String sortType) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (refresh) {
					handler.sendEmptyMessage(VISIBLE_PROGRESS);
				}
				// The blocking network call stays off the main thread; its reply is handed over
				// through the jobInfo field, which is read when INIT_DATA is handled.
				jobInfo=ServerApi.createInstance().getJobListPost(userId, areaId, categoryId, salaryId, experienceId, pageNo, addTime, keyword, educationId, sortType);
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
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
	}	
}
