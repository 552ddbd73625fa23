/*
 * Shows the resumes an HR user has received as a paged pull-to-refresh list, and opens a resume's
 * detail screen on tap. initData and onNewIntent post a runnable that waits until the list can
 * auto-refresh and then starts a refresh, which reaches onRefresh. onRefresh picks the page and
 * calls getResumeList, which fetches on a TaskExecutor thread into the shared resumeInfo field and
 * then messages handler. On the main thread, handler sets the adapter data, the pull mode and the
 * no-more-data footer from that response.
 */
package com.belmetix.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseActivity;
import com.belmetix.android.adapter.HRRevResumeAdapter;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.PageInfo;
import com.belmetix.android.bean.RevResumeInfo;
import com.belmetix.android.bean.RevResumeInfoData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.ImageLoaderHelper;

/**
 * 消息-收到简历
 */

@SuppressLint("HandlerLeak")
public class HrRevResumeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ListView>{

	private static final int GET_RSUME_LIST = 1;
	private TextView include_empty_view;
	/**
	 * Latest server response. The background task in getResumeList writes it, and handler reads it
	 * after the message arrives; each request overwrites it.
	 */
	private RevResumeInfo resumeInfo;
	/** 图片加载器 */
	private ImageLoaderHelper imageLoader;
	/** 活动布局内部组件 */
	private ImageView iv_left;// 左上角放回箭头
	private TextView title;// 标题
	private PullToRefreshListView rev_resume_listview;// 收到简历列表
	/** 分页信息*/
	private PageInfo pageInfo;
	/** 没有更多数据时的底部视图 */
	private View NoMoreDataView;
	/** 收到简历列表适配器 */
	private HRRevResumeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 活动整体布局
		setContentView(R.layout.activity_rev_resume);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		include_empty_view = (TextView) findViewById(R.id.include_empty_view);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		title = (TextView) findViewById(R.id.title);
		rev_resume_listview = (PullToRefreshListView) findViewById(R.id.rev_resume_listview);
		rev_resume_listview.setEmptyView(include_empty_view);
		adapter = new HRRevResumeAdapter(context,options,imageLoader());
		rev_resume_listview.setAdapter(adapter);
	}

	/**
	 * Created lazily, so the adapter and the scroll listener share one instance.
	 */
	private ImageLoaderHelper imageLoader() {
		if (null == imageLoader) {
			imageLoader = ImageLoaderHelper.getInstance();
		}

		return imageLoader;
	}

	@Override
	protected void initView() {
		// 标题设置
		title.setText("收到简历");
		iv_left.setImageResource(R.drawable.back);
	}

	@Override
	protected void initData() {
		context = HrRevResumeActivity.this;
		refreshHandler.post(refreshaRunnable);
	}

	private void setEmptyView() {
		include_empty_view.setText("亲，您暂时还没有收到微简历哦！");
	}

	@Override
	protected void setListener() {
		iv_left.setOnClickListener(this);
		rev_resume_listview.setOnItemClickListener(this);
		// With pauseOnScroll false and pauseOnFling true, images keep loading during a normal
		// scroll but pause during a fling.
		rev_resume_listview.setOnScrollListener(new PauseOnScrollListener(imageLoader(),false,true));
		rev_resume_listview.setOnRefreshListener(this);
	}

	private PageInfo pageInfo(){
		if(pageInfo ==null){
			pageInfo = new PageInfo();
		}
		
		return pageInfo;
	}

	/**
	 * 下拉刷新、上拉刷新监听事件
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down reloads page 1. Any no-more-data footer is removed first, so repeated short
		// pages never stack footers.
		if (refreshView.isHeaderShown()) {//下拉刷新
			if(null != NoMoreDataView){
				rev_resume_listview.getRefreshableView().removeFooterView(NoMoreDataView);
				NoMoreDataView = null; 
			}
			pageInfo().setPageNo(1);
			getResumeList(String.valueOf(pageInfo().getPageNo()), "xx");
			
		}else if(refreshView.isFooterShown()){//上拉加载功能
			// Pull-up asks for the next page, passing the first listed item's update time. Handler
			// enables pull-up only after a full page, so get(0) has an item. Example: page 2
			// becomes page 3.
			pageInfo().setPageNo(pageInfo().getPageNo()+1);
			getResumeList(String.valueOf(pageInfo().getPageNo()),
					((RevResumeInfoData) adapter.getDatas().get(0)).getUpdTime());
		}else{
			// A refresh with neither end shown is handled as a first-page load.
			if(null != NoMoreDataView){
				rev_resume_listview.getRefreshableView().removeFooterView(NoMoreDataView);
				NoMoreDataView = null; 
			}
			pageInfo().setPageNo(1);
			getResumeList(String.valueOf(pageInfo().getPageNo()), "xx");
		}
	}
	/**
	 * 获取消息HR收到简历列表
	 * @param pageNo 页数
	 */
	private void getResumeList(final String pageNo,final String updTime){
		TaskExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				// Only the empty message crosses to the main thread; handler then reads
				// resumeInfo.
				String hrId = ThisApp.instance().getUserData().getUserId();
				resumeInfo = ServerApi.getInstance().getResumeList(hrId, pageNo,updTime);
				handler.sendEmptyMessage(GET_RSUME_LIST);
			}
		});
	}
	
	@Override
	protected void didLoginSuccess() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				onBackPressed();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

	/**
	 * 点击简历：修改简历查看状态并打开简历详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 添加view的时候改变position的值
		if (adapter.getDatas().size() + 2 != position) {
			// List positions run one ahead of adapter indices. With 5 items, positions 1 to 5 map
			// to indices 0 to 4.
			RevResumeInfoData resumeInfoData= (RevResumeInfoData) adapter.getDatas().get(position - 1);
			//修改简历状态
			if(resumeInfoData.getHrReadFlag().equals("0")){
				// Only an unread item (flag "0") sends the broadcast and the server update.
				// Setting the flag to "1" locally keeps a second tap from sending them again.
				sendBroadcast(new Intent("com.belmetix.resume_had_read"));
				updResumeSubmission(resumeInfoData.getSubmissionId());
				((RevResumeInfoData) adapter.getDatas().get(position - 1)).setHrReadFlag("1");
				adapter.notifyDataSetChanged();
			}
			Intent intent = new Intent(context,ResumeDetailActivity.class);
			intent.putExtra("USER_ID", resumeInfoData.getUserId());
			startActivity(intent);
			overridePendingTransition(R.anim.right_enter, R.anim.left_exit);	
		}
	}
	
	Handler refreshHandler=new Handler();
	Runnable refreshaRunnable=new Runnable() {
		
		@Override
		public void run() {
			// Checks every 100 ms until the list can auto-refresh. removeCallbacks drops other
			// queued copies, such as a second post from onNewIntent.
			if (rev_resume_listview.canAutoFresh()) {
				refreshHandler.removeCallbacks(this);
				rev_resume_listview.setRefreshing(true);
			} else {
				refreshHandler.postDelayed(this, 100);
			}
			
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		refreshHandler.post(refreshaRunnable);
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_RSUME_LIST:
				rev_resume_listview.onRefreshComplete();
				if(null != resumeInfo){
					if("0".equals(resumeInfo.getResultCode())){
						List<RevResumeInfoData> data = resumeInfo.getData();
						int dataSize = data.size();
						// Suppose getCurrentCount() is 10. A page of 4 adds the footer and allows
						// pull-down only, a page of 0 allows pull-down only, and a page of 10
						// enables pull-up.
						if(dataSize > 0 && dataSize <pageInfo().getCurrentCount()){
							NoMoreDataView = View.inflate(context, R.layout.no_more_data_view, null);
							rev_resume_listview.getRefreshableView().addFooterView(NoMoreDataView);
							rev_resume_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}else if(dataSize ==0){
							rev_resume_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}else{
							rev_resume_listview.setMode(PullToRefreshBase.Mode.BOTH);
						}
						adapter.setDatas(data);
						adapter.notifyDataSetChanged();
					}else{
						// A result code other than "0" clears the list, so the empty view appears.
						adapter.setDatas(new ArrayList<RevResumeInfoData>());
						adapter.notifyDataSetChanged();
						rev_resume_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					
				}else{
					rev_resume_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				// The empty text is set after every response, but it shows only when the list is
				// empty.
				setEmptyView();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 修改简历查看状态，没有返回值
	 */
	private void updResumeSubmission(final String submissionId){
		// The server's answer is ignored; onItemClick has already set the local flag.
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				ServerApi.getInstance().updateResumeSubmission(submissionId);
			}
		});
	}
}
