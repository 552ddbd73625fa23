/*
 * Shows enterprise categories as a row of tabs above a ViewPager that holds one TabCarloadFragment
 * per category. Categories are fetched on TaskExecutor and the result is posted to a handler that
 * builds the tabs and pages. The fragment retries the fetch when it is shown again after a missing
 * or failed reply. The tab strip fits at most four tabs on screen, and an underline follows the
 * pager's scroll. Tab taps and page selections share lastPageIndex and the window
 * currentPageIndexMin..currentPageIndexMax, which they use to decide how far to scroll the strip.
 */
package com.belmetix.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.CompSearchActivity;
import com.belmetix.android.adapter.FragmentViewPagerAdapter;
import com.belmetix.android.app.ThisApp;
import com.belmetix.android.bean.EnterpriseTypeData;
import com.belmetix.android.bean.EnterpriseTypeList;
import com.belmetix.android.fragment.base.BaseFragment;
import com.belmetix.android.fragment.base.BaseLazyFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;
import unnamed.ServerApi;
import unnamed.TaskExecutor;

public class CompListFragment extends BaseFragment implements OnClickListener {

	private LinearLayout tab_enterprice_search;
	
	private LinearLayout enterprice_type;
	private HorizontalScrollView content_list;
	private View guide_line;
	private ViewPager viewpager;
	private EnterpriseTypeData enterpriseTypeData;
	private List<TextView> addView;
	private LayoutParams lineParams;
	private LinearLayout progressTop;
	/**
	 * The screen width in pixels, read in onCreateView and divided among the tabs.
	 */
	private int mScreenWidth;
	private int itemWidth;
	/**
	 * The last page index that tab clicks or page selection recorded. Each later selection is
	 * compared with it to tell a forward move from a backward one.
	 */
	private int lastPageIndex = 0;
	/**
	 * These two fields bound the four tab indexes taken to be visible in the strip. They start as
	 * 0..3.
	 */
	private int currentPageIndexMin = 0; 
	private int currentPageIndexMax = 3;
	private TextView empty_tv;
	
	private static final int VISIBLE_PROGRESS = 0;
	private static final int GONE_PROGRESS = 1;
	private static final int INIT_DATA = 2;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		View view = inflater.inflate(R.layout.tab_enterprice, container, false);
		return view;
	}

	@Override
	protected void initControl() {
		progressTop = (LinearLayout) findViewById(R.id.top_progress);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		tab_enterprice_search = (LinearLayout) findViewById(R.id.ll_right);
		enterprice_type = (LinearLayout) findViewById(R.id.enterprice_type);
		guide_line = findViewById(R.id.guide_line);
		content_list = (HorizontalScrollView) findViewById(R.id.content_list);
		empty_tv = (TextView) findViewById(R.id.empty_tv);
	}

	@Override
	protected void initView() {
		TextView textview = (TextView) findViewById(R.id.title);
		textview.setText(R.string.focus_enterprise);
		ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setImageResource(R.drawable.search);
	}

	@Override
	protected void initData() {
		getEnterpriseTypeData();
	}

	public void getEnterpriseTypeData() {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Shows the progress bar before the blocking request. Both messages are sent from
				// the worker thread and handled in order.
				handler.sendEmptyMessage(VISIBLE_PROGRESS);
				enterpriseTypeData = ServerApi.getInstance().getEnterpriseTypeList();
				handler.sendEmptyMessage(INIT_DATA);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VISIBLE_PROGRESS:
				progressTop.setVisibility(View.VISIBLE);
				break;
			case INIT_DATA:
				// The user may have left before the reply came; a detached fragment builds no tabs.
				if (!isAdded()) {
					break;
				}
				List<EnterpriseTypeList> types = new ArrayList<EnterpriseTypeList>();
				if (enterpriseTypeData != null && "0".equals(enterpriseTypeData.getResultCode())) {
					empty_tv.setVisibility(View.GONE);
					types.addAll(enterpriseTypeData.getData());
				} else {
					empty_tv.setText("抱歉，没有查询到相关XXX的信息。".replace("XXX", "企业"));
					empty_tv.setVisibility(View.VISIBLE);
				}

				/**
				 * 初始化viewPager
				 */
				initMyView(types);
				progressTop.setVisibility(View.GONE);
				break;
			default:
				progressTop.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void setListener() {
		// Setting even a null listener makes the overlay clickable, so taps on it do not reach the
		// views below.
		progressTop.setOnClickListener(null);
		tab_enterprice_search.setOnClickListener(this);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Fetches again when the fragment is shown if there is no reply yet or the reply's result
		// code is "1".
		if (!hidden && (enterpriseTypeData == null || "1".equals(enterpriseTypeData.getResultCode()))) {
			getEnterpriseTypeData();
		}
	}

	private void initMyView(final List<EnterpriseTypeList> enterpriseTypeList) {
		addView = new ArrayList<TextView>();
		final int ta_cout = enterpriseTypeList.size();
		// With no categories the old tabs and pages are left as they are.
		if (ta_cout == 0) {
			return;
		}
		
		// Fewer than five tabs share the whole width. Otherwise four fit on screen. For example,
		// on a 1080-pixel screen 3 tabs get 360 pixels each, while 6 tabs get 270 each and a
		// 1620-pixel strip.
		if (ta_cout < 5) {
			itemWidth = mScreenWidth / ta_cout;
		} else {
			itemWidth = mScreenWidth / 4;
		}
		
		// 重新遍历的时候，重新计算各个控件的总宽度
		LayoutParams params = (LayoutParams) enterprice_type.getLayoutParams();
		params.width = itemWidth * ta_cout;
		enterprice_type.setLayoutParams(params);
		
		lineParams = (LayoutParams) guide_line.getLayoutParams();
		lineParams.width = itemWidth;
		guide_line.setLayoutParams(lineParams);
		
		enterprice_type.removeAllViews();
		LinearLayout.LayoutParams textView_params = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < ta_cout; i++) {
			TextView textView = new TextView(context);
			// The tag holds the tab's index, which the click handler reads back as the page to
			// select.
			textView.setTag(i);
			int padding = DensityUtil.dip2px(context, 5.0F);
			textView.setPadding(padding, padding, padding, padding);
			textView.setEllipsize(TruncateAt.END);
			textView.setSingleLine(true);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			textView.setText(enterpriseTypeList.get(i).getEnterpriseTypeInfo());
			textView.setGravity(Gravity.CENTER);
			// 默认高亮第一项
			if (i == 0) {
				textView.setTextColor(getResources().getColor(R.color.highlight_text_color));
			}
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Integer  current = (Integer) v.getTag();
					// Tapping a tab to the left scrolls the strip so the tab sits in the second
					// slot, unless it is already third in the window. The window is then moved
					// around it and clamped at the end, where it becomes ta_cout-4..ta_cout-1.
					if (current < lastPageIndex) {
						viewpager.setCurrentItem(current);
						if (current != (currentPageIndexMin+2)) {
							content_list.smoothScrollTo(itemWidth *(current-1), 0);
						}
						lastPageIndex=current;
						if (current+2 >= ta_cout-1) {
							currentPageIndexMin=ta_cout-4;
							currentPageIndexMax=ta_cout-1;
						} else {
							if (current == 0) {
								currentPageIndexMin=0;
								currentPageIndexMax=3;
							} else {
								currentPageIndexMin=current-1;
								currentPageIndexMax=+current+2;
							}
						}
					} else if (current > lastPageIndex) {
						viewpager.setCurrentItem(current);
						if (current != (currentPageIndexMin+1)) {
							content_list.smoothScrollTo(itemWidth *(current-2), 0);
						}
						lastPageIndex=current;
						if (current+1 >= ta_cout-1 ) {
							currentPageIndexMin=ta_cout-4;
							currentPageIndexMax=ta_cout-1;
						} else { 
							if (current==0) {
								currentPageIndexMin=0;
								currentPageIndexMax=3;
							} else {
								currentPageIndexMin=current-2;
								currentPageIndexMax=current+1;
							}
						}
					} else {
						viewpager.setCurrentItem(current);
					}
				}
			});
			enterprice_type.addView(textView, textView_params);
			addView.add(textView);
		}
		// Keeps every category page alive in the pager instead of rebuilding pages as the user
		// swipes.
		viewpager.setOffscreenPageLimit(enterpriseTypeList.size() - 1);
		initViewPager(enterpriseTypeList);
	}

	@SuppressWarnings("unused")
	private void setDefaultItem(List<EnterpriseTypeList> enterpriseTypeList) {

		if(ThisApp.instance.getUserData()==null&&enterpriseTypeList.size()>0){
			viewpager.setCurrentItem(1);
		} else {
			viewpager.setCurrentItem(0);
		}

	}

	/**
	 * 设置TextView的颜色
	 * 
	 * @param selectIndex
	 */
	private void setTextColor(int selectIndex) {
		for (int i = 0; i < addView.size(); i++) {
			if (selectIndex == i) {
				addView.get(i).setTextColor(getResources().getColor(R.color.highlight_text_color));
			} else {
				addView.get(i).setTextColor(Color.BLACK);
			}
		}

	}

	private void initViewPager(List<EnterpriseTypeList> enterpriseTypeList) {
		final List<BaseLazyFragment> fragments = new ArrayList<BaseLazyFragment>();
		final int typeSize = enterpriseTypeList.size();
		for (int i = 0; i < typeSize; i++) {
			// Each page gets its category id through the ENTERPRISETYPE_ID argument. The pages are
			// owned by this fragment's child fragment manager.
			TabCarloadFragment f = new TabCarloadFragment();
			Bundle args = new Bundle();
			args.putString("ENTERPRISETYPE_ID", enterpriseTypeList.get(i).getEnterpriseTypeId());
			f.setArguments(args);
			fragments.add(i, f);
		}
		
		FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getChildFragmentManager(), fragments);
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(new OnPageChangeListener() {
			/**
			 * 当前滚动的位置,手指按下滑动的移动的位移在（position + positionOffset）到（position +
			 * 1+positionOffset）间
			 * 
			 * @param position
			 *            当前的下标，手指拖动的时候跟着改变
			 * @param positionOffset
			 *            取值范围为0.0~1.0 滚动比率 positionOffset为0时，代表当前item正好全部展示；趋近于1时，代表已经接近另一个item；
			 * @param positionOffsetPixels
			 *            取值范围为0~screen_w 滚动移动的像素
			 */
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Moves the underline in step with the swipe. For example, with itemWidth 270,
				// position 1 and offset 0.5, the left margin becomes 405 pixels.
				lineParams.leftMargin = (int) (itemWidth * position + itemWidth * positionOffset);
				guide_line.setLayoutParams(lineParams);
			}

			@Override
			public void onPageSelected(int position) {// 当前选中tab的位置
				// 修改字体的颜色
				setTextColor(position);
				// Moving forward past index 2 while on the window's upper edge moves the window up
				// by one. Reaching the last page pins the window to the final four tabs.
				if (position>=lastPageIndex) {
					if( position>2&&position==currentPageIndexMax) {
						currentPageIndexMax=+position+1;
						lastPageIndex=position;
						if (position==typeSize-1) {
							currentPageIndexMin=position-3;
							currentPageIndexMax=position;
						} else {
							currentPageIndexMin=position-2;
						}
					}
					// Keeps the selected tab in the third slot. HorizontalScrollView clamps
					// negative offsets to the start, so early tabs leave the strip at 0.
					content_list.smoothScrollTo(itemWidth *(position-2), 0);
				} else {
					// Moving back only scrolls while the window is not already at the start. When
					// the page reaches the window's lower edge the window moves down by one, and
					// it is kept from going below 0.
					if (position<lastPageIndex&&currentPageIndexMin>0) {
						
						if (position==currentPageIndexMin) {
							currentPageIndexMax=currentPageIndexMax-1;
							currentPageIndexMin=position-1;
						}
						if (currentPageIndexMin<0) {
							currentPageIndexMin=0;
						}
						lastPageIndex=position;
						content_list.smoothScrollTo(itemWidth *(position-1), 0);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
	
		case R.id.ll_right:
			startActivity(new Intent(getActivity(), CompSearchActivity.class));
			getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
			break;
		}
	}

}
