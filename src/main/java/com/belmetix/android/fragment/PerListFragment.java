/*
 * Shows an auto-rotating ad banner in a ViewPager above a pull-to-refresh list of persons. The ad
 * and list requests run on TaskExecutor threads; each stores its result in adsListInfo or
 * perListInfo and then posts a what-code to handler, which reads that field and updates the banner
 * or the list. The same handler drives the banner: each VIEWPAGER_KEEP_MOVING message moves the
 * pager forward and posts itself again after 3000 ms while isRunning is true, and touches on the
 * pager cancel and restart that timer. Upward drags on the list and every reload are passed to the
 * enclosing VerticalLinearLayout through delegate2ll.
 */
package com.belmetix.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.InnerLinkActivity;
import com.belmetix.android.activity.PerDetailActivity;
import com.belmetix.android.activity.PerSearchActivity;
import com.belmetix.android.adapter.AdsPagerAdapter;
import com.belmetix.android.adapter.PerListAdapter;
import com.belmetix.android.bean.AdsListInfo;
import com.belmetix.android.bean.PageInfo;
import com.belmetix.android.bean.PerListInfo;
import com.belmetix.android.fragment.base.BaseFragment;
import com.belmetix.android.util.FixedSpeedScroller;
import com.belmetix.android.widget.MyScrollView2VerticalLinearLayoutDelegate;
import com.belmetix.android.widget.VerticalLL2ScrollViewDelegate;
import com.belmetix.android.widget.VerticalLinearLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.DensityUtil;
import unnamed.ImageUrlBuilder;
import unnamed.AppPrefs;
import unnamed.ServerApi;
import unnamed.TaskExecutor;
import unnamed.ImageLoaderHelper;

public class PerListFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		AdsPagerAdapter.AdsPagerAdapterDelegate, VerticalLL2ScrollViewDelegate,PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Message codes that handler switches on. The two fetch codes are posted from worker threads
	 * once the matching response field has been set.
	 */
	private static final int VIEWPAGER_KEEP_MOVING = 1;
	private static final int GET_PERLIST_ONLINE_SUCCESS = 2;
	private static final int REFRESH_ADS_ONLINE_SUCCESS = 3;
	private static final int INIT_ADS_ONLINE_SUCCESS = 4;
	
	/**
	 * getAdsList compares its argument only with TYPE_REFRESH_ADS, so any other value, including
	 * TYPE_INIT_ADS, reports INIT_ADS_ONLINE_SUCCESS.
	 */
	private static final String TYPE_REFRESH_ADS ="01";
	private static final String TYPE_INIT_ADS ="02";
	
	private LinearLayout ll_right;
	
	private TextView include_empty_view;
	private ImageView iv_title, iv_right;
	private ViewPager viewPager;
	
	private MyScrollView2VerticalLinearLayoutDelegate delegate2ll;
	
	
	/********定义数据变量********/
	private boolean hasAds;
	/**
	 * Index of the dot in pointGroup that is currently enabled; onPageSelected disables it before
	 * storing the new index.
	 */
	private int lastPosition;
	private PageInfo pageInfo;
	private AdsListInfo adsListInfo;
	private PerListInfo perListInfo;
	private AdsType adsType;
	
	/********实现类********/
	private ImageLoaderHelper imageLoader;
	private PerListAdapter perListAdapter;

	/**
	 * 用于存ImageView视图的集合
	 */
	private List<ImageView> imageList;

	/** 广告图片切换的适配器 */
	private AdsPagerAdapter adsPagerAdapter;
	
	/**轮换点的容器*/
	private LinearLayout pointGroup;

	/**图片简介*/
	private TextView iamgeDesc;
	
	/**
	 * startY is the Y of the last ACTION_DOWN on the list. isAtTop is set by the layout through
	 * isAtTop() and decides whether an upward drag is forwarded.
	 */
	private float startY;
	private boolean isAtTop;

	private PullToRefreshListView per_listview;
	
	/**
	 * initControl passes the VerticalLinearLayout here, so list gestures and reloads can call
	 * shouleScrollUp and shouleScrollDown on it.
	 */
	public void setDelegate(MyScrollView2VerticalLinearLayoutDelegate delegate2ll){
		this.delegate2ll = delegate2ll;
	}
	
	@Override
	public void isAtTop(boolean isAtTop) {
		this.isAtTop = isAtTop;

	}

	
	/**
	 * Stays false until the first header refresh. That first refresh skips the ad request because
	 * initData has already made one.
	 */
	private boolean once = false;
	public enum AdsType{
		FIRST,REFRESH
	}
	
	/****控制viewpager切换频率****/
	private FixedSpeedScroller mScroller = null;

	/** 用来控制图片自动切换与否 */
	private boolean isRunning = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.tab_perlist, container, false);
		return contentView;
	}
	
	@Override
	protected void initControl() {
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		include_empty_view = (TextView) findViewById(R.id.include_empty_view);
		
		iv_title = (ImageView) findViewById(R.id.iv_title);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		
		
		/****viewpager图片轮播****/
		viewPager = (ViewPager) findViewById(R.id.img_viewpager);
		// Must run after viewPager is assigned, because it swaps the scroller inside that
		// instance.
		controlViewPagerSpeed();
		
		pointGroup = (LinearLayout) findViewById(R.id.point_group);
		iamgeDesc = (TextView) findViewById(R.id.image_desc);
		
		per_listview = (PullToRefreshListView) findViewById(R.id.per_listview);
		per_listview.setEmptyView(include_empty_view);
		
		perListAdapter = new PerListAdapter(context,options,imageLoader());
		per_listview.setAdapter(perListAdapter);
		
		// Links the layout and this fragment both ways: the layout reports isAtTop here, and the
		// fragment asks the layout to scroll.
		VerticalLinearLayout mLinearLayout = (VerticalLinearLayout) findViewById(R.id.mylinearlayout);
		mLinearLayout.setDelegate(this);
        setDelegate(mLinearLayout);
	}
	
	@Override
	protected void initView() {
		iv_title.setImageResource(R.drawable.belmetix_title);
		iv_right.setImageResource(R.drawable.search);
		// The banner is half as tall as the screen is wide, e.g. 1080 px wide gives 540 px.
		int viewpagerHeight = (int) (AppPrefs.screenWidth(context)*0.5);
		viewPager.getLayoutParams().height = viewpagerHeight;
	}

	@Override
	protected void setListener() {
		viewPager.setOnPageChangeListener(this);
		viewPager.setOnTouchListener(this);
		ll_right.setOnClickListener(this);
		per_listview.setOnScrollListener(new PauseOnScrollListener(
				imageLoader(), false, true));
		per_listview.setOnItemClickListener(this);
		per_listview.setOnRefreshListener(this);
		
		// Tracks vertical drags on the inner ListView. If the finger goes down at y=500 and moves
		// to y=480, moveY is -20, which is below -10; while the layout is not at the top, the
		// layout is asked to scroll up. Returning false lets the list and pull-to-refresh still
		// receive every event.
		per_listview.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				 switch (event.getAction()) { 
		         case MotionEvent.ACTION_DOWN: 
		        	 startY = event.getY(); 
		         break; 
		         case MotionEvent.ACTION_MOVE: 
		        	float endY = event.getY();
		        	int moveY = (int)(endY-startY);
		        	if(moveY<-10 && !isAtTop){
		        		delegate2ll.shouleScrollUp();
		        	}
		         break; 
		         } 
				return false;
			}
		});
	}

	/**
	 * Polls every 100 ms until the list reports it can auto-refresh, then calls
	 * setRefreshing(true), which leads into onRefresh and loads page 1. removeCallbacks drops any
	 * run of this task that is still queued.
	 */
	Handler refreshHandler = new Handler();  
    Runnable refreshaRunnable = new Runnable() {  
        @Override  
        public void run() {  
            if(per_listview.canAutoFresh()){  
                refreshHandler.removeCallbacks(this);  
                per_listview.setRefreshing(true);// 刷新  
            }else{ //每100ms检查一次  
                refreshHandler.postDelayed(this, 100);  
            }  
        }  
    };  

	/**
	 * Footer added after a short page. Reloads remove it and set it to null, so it is never added
	 * twice.
	 */
	private View NoMoreDataView;
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		
		
		 // Pull from the header: the layout scrolls down, the footer is removed, the page resets
		 // to 1, and the list reloads. Ads reload too, except on the first refresh.
		 if (refreshView.isHeaderShown()) {
			 delegate2ll.shouleScrollDown();
			// 下拉 刷新。
			 if(NoMoreDataView != null){
					per_listview.getRefreshableView().removeFooterView(NoMoreDataView);
					NoMoreDataView = null;
			 }
			 
			 pageInfo().setPageNo(1);
			 if(once)
				 getAdsList(TYPE_REFRESH_ADS);
			 once = true;
			 getPersonList(String.valueOf(pageInfo().getPageNo()),"xx","xx");
	    } else if (refreshView.isFooterShown()) {
	    	// 上拉刷新更多 。
	    	pageInfo().setPageNo(pageInfo().getPageNo()+1);
	    	// Pull from the footer: loads the next page and passes the addTime of the adapter's
	    	// first item. BOTH mode, which allows this pull, is only set after a non-empty page,
	    	// so get(0) has an item to read.
	    	getPersonList(String.valueOf(pageInfo().getPageNo()),((PerListInfo.PerListInfoData) perListAdapter.getDatas().get(0)).getAddTime(),"xx");
	    } else {
	    	 // Any other refresh source always reloads both the ads and page 1.
	    	 delegate2ll.shouleScrollDown();
	    	 // 其他情况下的刷新
	    	 if(NoMoreDataView != null){
					per_listview.getRefreshableView().removeFooterView(NoMoreDataView);
					NoMoreDataView = null;
			 }
			 pageInfo().setPageNo(1);
			 getAdsList(TYPE_REFRESH_ADS);
			 getPersonList(String.valueOf(pageInfo().getPageNo()),"xx","xx");
	    }
		
	}



	@Override
	protected void initData() {
		// context is set before either request is posted, because both results are handled with
		// it.
		context = getActivity();
		// Ads are requested directly. The list loads through the auto-refresh poll, so the refresh
		// header is shown while it loads.
		getAdsList(TYPE_INIT_ADS);
		refreshHandler.post(refreshaRunnable); 
	}

	/**
	 * Runs the ad request off the main thread and hands the result over through the adsListInfo
	 * field. The message is posted only after the field is written, so the handler sees the new
	 * value.
	 */
	private void getAdsList(final String type) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				adsListInfo = ServerApi.getInstance().getAdsList();
				if(type.equals(TYPE_REFRESH_ADS))
					handler.sendEmptyMessage(REFRESH_ADS_ONLINE_SUCCESS);
				else
					handler.sendEmptyMessage(INIT_ADS_ONLINE_SUCCESS);
			}
		});
	}
	
	/**
	 * Creates PageInfo lazily on first use and reuses it for every later page change.
	 */
	private PageInfo pageInfo(){
		if(pageInfo==null){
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

	
	/**
	 * Same pattern as getAdsList: the response goes into perListInfo, then
	 * GET_PERLIST_ONLINE_SUCCESS is posted so the main thread can apply it.
	 */
	private void getPersonList(final String pageNo,final String addTime,final String keyword) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				perListInfo = ServerApi.getInstance().getPersonListPost(pageNo,addTime,keyword);
				handler.sendEmptyMessage(GET_PERLIST_ONLINE_SUCCESS);
			}
		});
	}

	/**
	 * 初始化viewpager轮换图片
	 * 
	 * @param adsDataList
	 *            广告数据集合
	 */
	private void initImgViewPager(List<AdsListInfo.AdsListInfoData> adsDataList) {
		// 创建用于存放ImageView的集合
		imageList = new ArrayList<ImageView>();
		// 广告数据集合的长度
		int imageUrlLength = adsDataList.size();
		
		// An empty adsDataList shows no text. When no ads load, the INIT case passes a single
		// entry with empty text.
		iamgeDesc.setText(adsDataList.isEmpty() ? "" : adsDataList.get(0).getAdInfo());

		// 清空点的容器
		if (pointGroup.getChildCount() > 0) {
			// Dots are rebuilt for each new ad list, so the old ones are removed first.
			pointGroup.removeAllViews();
		}

		// 循环广告数据集合
		for (int i = 0; i < imageUrlLength; i++) {
			// 创建ImageView对象
			ImageView image = new ImageView(context);
			// 设置默认图片
			image.setBackgroundResource(R.drawable.default_banner);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			// 将ImageView存入集合
			imageList.add(image);

			// 创建点对象
			ImageView pointView = new ImageView(context);
			// Dots are made only when real ads loaded. The placeholder banner built when loading
			// fails has an image but no dots.
			if(hasAds){
				// 设置布局参数
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// 设置左外边距
				params.leftMargin = DensityUtil.dip2px(context, 10);
				// 设置布局参数
				pointView.setLayoutParams(params);
				// 设置图片
				pointView.setBackgroundResource(R.drawable.point_bg);
				// 只有第一个点设为可用状态
				if (i == 0) {
					pointView.setEnabled(true);
				} else {
					pointView.setEnabled(false);
				}
				// 将点存入容器
				pointGroup.addView(pointView);
			}
		}

		// 创建viewpager中图片的适配器
		adsPagerAdapter = new AdsPagerAdapter(imageLoader(),imageList,options);
		// The adapter reports banner taps back through didAdsClick.
		adsPagerAdapter.setDelegate(this);
		adsPagerAdapter.setDatas(adsDataList);
		// 设置适配器
		viewPager.removeAllViews();
		// Old pages are removed before the new adapter is set, so stale images are not left
		// behind.
		viewPager.setAdapter(adsPagerAdapter);

		if (imageUrlLength > 2&&adsType==AdsType.FIRST) {
			// 100 - 100 % n is the largest multiple of n that is not above 100. For n = 3 it gives
			// 99, and 99 % 3 = 0, so the pager opens deep into its range while still showing the
			// first ad.
			viewPager.setCurrentItem(100 - 100 % imageUrlLength);
			pointGroup.getChildAt(0).setEnabled(true);
		}
		// Any pending tick is cancelled first, so rebuilding the banner never starts a second
		// rotation timer. Rotation is scheduled only when there is more than one image.
		handler.removeMessages(VIEWPAGER_KEEP_MOVING);
		if (imageList.size() > 1) {
			handler.sendEmptyMessageDelayed(VIEWPAGER_KEEP_MOVING, 3000);
		}
	}

	/**
	 * 控制viewpager切换频率
	 */
	private void controlViewPagerSpeed() {
		try {
			// Replaces ViewPager's private mScroller by reflection with a FixedSpeedScroller of
			// 500 ms, so each page change animates over half a second. Any failure is caught and
			// printed, and the pager keeps its default scroller.
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			
			mScroller = new FixedSpeedScroller(context,
					new LinearInterpolator());
			mScroller.setmDuration(500);
			// 反射赋值类对象使用指定的对象
			mField.set(viewPager, mScroller);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	/**
	 * 处理图片轮播及网络请求结果的handler.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VIEWPAGER_KEEP_MOVING:
				// 在线程间通讯中完成自动轮播
				if (adsListInfo!=null&&adsListInfo.getData().size()==2) {
					switch (viewPager.getCurrentItem()) {
					case 0:
						viewPager.setCurrentItem(1);
						break;

					case 1:
						viewPager.setCurrentItem(0);
						break;
					default:
						break;
					}

				} else {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				}
				
				// The next tick is queued only while isRunning is true. onDestroy clears the flag,
				// which ends the chain after the tick already queued.
				if(isRunning)
				// 再次延时设置
				handler.sendEmptyMessageDelayed(VIEWPAGER_KEEP_MOVING, 3000);
				break;
			case GET_PERLIST_ONLINE_SUCCESS:
				// The refresh indicator is hidden first, whatever the outcome.
				per_listview.onRefreshComplete();
				
				if(perListInfo!=null){
					if(perListInfo.getResultCode().equals("0")){
						List<PerListInfo.PerListInfoData> dataList = perListInfo.getData();
						int dataKeepCount = dataList.size();
						// Picks the pull mode from the row count. If the count read from pageInfo
						// is 10, then 4 rows allow only pull-down and add the footer, 0 rows allow
						// only pull-down and set the empty text, and 10 or more rows allow pulling
						// from both ends.
						int pageCount = pageInfo().getCurrentCount();
						if (dataKeepCount > 0 && dataKeepCount < pageCount) {
							per_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							NoMoreDataView = View.inflate(context,R.layout.no_more_data_view, null);
							per_listview.getRefreshableView().addFooterView(NoMoreDataView);
						}else if(dataKeepCount == 0){
							per_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							include_empty_view.setText("抱歉，没有查询到相关XXX的信息。".replace("XXX", "人物"));
						}else{
							per_listview.setMode(PullToRefreshBase.Mode.BOTH);
						}
						perListAdapter.setDatas(dataList);
						perListAdapter.notifyDataSetChanged();
					}else{
						// A result code other than "0" clears the list and allows only pull-down.
						perListAdapter.setDatas(new ArrayList<PerListInfo.PerListInfoData>());
						perListAdapter.notifyDataSetChanged();
						per_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						include_empty_view.setText("抱歉，没有查询到相关XXX的信息。".replace("XXX", "人物"));
					}
				}else{
					// A null response keeps the rows already shown but turns off pulling from the
					// footer.
					per_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					include_empty_view.setText("抱歉，没有查询到相关XXX的信息。".replace("XXX", "人物"));
				}
				
				break;
			case REFRESH_ADS_ONLINE_SUCCESS:
				// A refresh never jumps to the middle position, and lastPosition goes back to 0
				// because the dots are rebuilt with the first one enabled. A failed refresh leaves
				// the current banner as it is.
				adsType = AdsType.REFRESH;
				if(adsListInfo!=null&&adsListInfo.getResultCode().equals("0")){
					hasAds = true;
					lastPosition = 0;
					initImgViewPager(adsListInfo.getData());
				}
				break;
			case INIT_ADS_ONLINE_SUCCESS:
				adsType = AdsType.FIRST;
				if(adsListInfo!=null&&adsListInfo.getResultCode().equals("0")){
					hasAds = true;
					initImgViewPager(adsListInfo.getData());
				}else{
					// On a failed first load, one entry with empty ad text is built, so the banner
					// still shows the default image.
					hasAds = false;
					List<AdsListInfo.AdsListInfoData> listData = new ArrayList<AdsListInfo.AdsListInfoData>();
					AdsListInfo.AdsListInfoData data = new AdsListInfo.AdsListInfoData();
					data.setAdInfo("");
					listData.add(data);
					initImgViewPager(listData);
				}
				break;
			default:
				break;
			}
		};
	};
	
	
	/**
	 * 销毁时停止图片的自动轮播。
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the rotation from rescheduling itself. A message already queued is still delivered
		// once.
		isRunning = false;
	}

	/**
	 * 触碰viewpager的OnTouchListener
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A press stops rotation and a release restarts the 3 s countdown. Returning false lets
		// the ViewPager still handle the swipe.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 用户按下的时候停止图片轮播
			handler.removeMessages(VIEWPAGER_KEEP_MOVING);
			break;
		case MotionEvent.ACTION_UP:
			// 用户放开的时候启动图片轮播
			handler.removeMessages(VIEWPAGER_KEEP_MOVING);
			if (isRunning)
				handler.sendEmptyMessageDelayed(VIEWPAGER_KEEP_MOVING, 3000);
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * viewpager页面滑动到某一页的时候
	 */
	@Override
	public void onPageSelected(int position) {
		// 把当前的position转为一个在图片集合的真实位置
		position = position % imageList.size();
		if(adsPagerAdapter.getDatas()!=null){
			iamgeDesc.setText(((AdsListInfo.AdsListInfoData) adsPagerAdapter.getDatas().get(position)).getAdInfo());
			pointGroup.getChildAt(position).setEnabled(true);
		}else{
			iamgeDesc.setText("");
			pointGroup.getChildAt(position).setEnabled(true);
		}
		
		// With a single image the old and new dot are the same, so the dot is not disabled right
		// after being enabled.
		if (imageList.size() > 1) {
			pointGroup.getChildAt(lastPosition).setEnabled(false);
			lastPosition = position;
		}
	}

	/**
	 * viewpager页面滑动中的时候
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * viewpager页面状态改变时调用
	 */
	@Override
	public void onPageScrollStateChanged(int position) {
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_right:
			startActivity(new Intent(context,PerSearchActivity.class));
			getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;
		default:
			break;
		}
	}

	@Override
	public void didAdsClick(int pageSelect) {
		// Sends the ad's link to InnerLinkActivity with "timestamp" and the current time as
		// yyyyMMddHHmmss appended. It is joined with "&" if the URL already has "?", otherwise
		// with "?". A null or blank link does nothing.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);  
		AdsListInfo.AdsListInfoData data = (AdsListInfo.AdsListInfoData) adsPagerAdapter.getDatas().get(pageSelect);
		String url = data.getLinkUrl();
		String desc = data.getAdInfo();
		if(url!=null&&url.trim().length()>0){
			url = ImageUrlBuilder.build(url);
			StringBuffer timeUrl = new StringBuffer();
			timeUrl.append(url);
			if(url.contains("?")){
				timeUrl.append("&timestamp"+formatter.format(new Date()));
			}else{
				timeUrl.append("?timestamp"+formatter.format(new Date()));
			}
			Intent intent = new Intent(context,InnerLinkActivity.class);
			intent.putExtra("url", timeUrl.toString());
			intent.putExtra("desc", desc);
			startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<PerListInfo.PerListInfoData> dataList = perListAdapter.getDatas();
		
		// Item i of the data is at list position i + 1, so position - 1 is used to index it. A
		// click at position size + 2 opens nothing.
		if(dataList.size()+2 != position){
			String  pId = dataList.get(position-1).getPersonId();
			String  pname = dataList.get(position-1).getPersonName();
			String  psummary = dataList.get(position-1).getStorySummary();
			String  pImg = dataList.get(position-1).getPersonImgUrl();
			String  pstoryUrl = dataList.get(position-1).getStoryTitle();
			
			Intent intent = new Intent(context,PerDetailActivity.class);
			intent.putExtra("PID", pId);
			intent.putExtra("PNAME", pname);
			intent.putExtra("PSUMMARY",psummary);
			intent.putExtra("PIMG", pImg);
			intent.putExtra("PSTORY", pstoryUrl);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
		}
		
	}
}
