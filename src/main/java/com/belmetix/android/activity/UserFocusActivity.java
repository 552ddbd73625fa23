/*
 * Shows the user's followed items as three swipeable pages, one fragment each, under three text
 * tabs and a sliding indicator bar. The init hooks run in order: bind views, size the indicator
 * and build the pager, load colors and text, then attach listeners. Tab clicks only move the
 * pager. The page listener then recolors the tabs and, while the user swipes, shifts the indicator
 * by one third of the screen per page. The indicator's layout params and its one-third width are
 * computed once and shared with the scroll callback.
 */
package com.belmetix.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.activity.base.BaseFragmentActivity;
import com.belmetix.android.adapter.FragmentViewPagerAdapter;
import com.belmetix.android.fragment.UserFocusCompFragment;
import com.belmetix.android.fragment.UserFocusJobFragment;
import com.belmetix.android.fragment.UserFocusPersonFragment;
import com.belmetix.android.fragment.base.BaseLazyFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPrefs;

public class UserFocusActivity extends BaseFragmentActivity implements
		OnClickListener {
	private TextView title, person, job, comp;
	private ImageView iv_left;
	private LinearLayout ll_left, top_progress, ll_viewpager_line;
	private ViewPager focus_type_viewpager;
	private LayoutParams lineParams;
	private int screenWidth_3;
	private int redFocus;
	private UserFocusPersonFragment personFragment;
	private UserFocusJobFragment jobFragment;
	private UserFocusCompFragment compFragment;
	private FragmentViewPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so the views already exist if the base class
		// runs the init hooks from its onCreate.
		setContentView(R.layout.activity_user_focus);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		top_progress = (LinearLayout) findViewById(R.id.top_progress);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		title = (TextView) findViewById(R.id.title);
		focus_type_viewpager = (ViewPager) findViewById(R.id.focus_type_viewpager);
		ll_viewpager_line = (LinearLayout) findViewById(R.id.ll_viewpager_line);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		person = (TextView) findViewById(R.id.person);
		job = (TextView) findViewById(R.id.job);
		comp = (TextView) findViewById(R.id.comp);
	}

	@Override
	protected void initView() {
		// context must be assigned here because initViewPagerLine, called next, reads the screen
		// width through it.
		context = this;
		initViewPagerLine();
		initViewPager();
	}

	@Override
	protected void initData() {
		redFocus = getResources().getColor(R.color.red_focus);
		iv_left.setImageResource(R.drawable.back);
		title.setText(R.string.my_follow);
	}

	@Override
	protected void setListener() {
		ll_left.setOnClickListener(this);
		// Passing null still makes the view clickable on Android, so taps on the progress area are
		// consumed instead of reaching views behind it.
		top_progress.setOnClickListener(null);
		person.setOnClickListener(this);
		job.setOnClickListener(this);
		comp.setOnClickListener(this);
	}

	private void initViewPager() {
		List<BaseLazyFragment> fragments = new ArrayList<BaseLazyFragment>();
		personFragment = new UserFocusPersonFragment();
		jobFragment = new UserFocusJobFragment();
		compFragment = new UserFocusCompFragment();

		fragments.add(0, personFragment);
		fragments.add(1, jobFragment);
		fragments.add(2, compFragment);

		// With three pages, a limit of 2 keeps every fragment alive from any position, so swiping
		// never destroys and rebuilds a page.
		focus_type_viewpager.setOffscreenPageLimit(fragments.size() - 1);
		adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
				fragments);
		focus_type_viewpager.setAdapter(adapter);
		focus_type_viewpager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int viewpagerIndex) {
				// Indexes follow the add order above: 0 is person, 1 is job and 2 is comp. Any
				// other index changes nothing.
				switch (viewpagerIndex) {
				case 0:
					resetTitleColor();
					person.setTextColor(redFocus);
					break;
				case 1:
					resetTitleColor();
					job.setTextColor(redFocus);
					break;
				case 2:
					resetTitleColor();
					comp.setTextColor(redFocus);
					break;
				}
			}

			@Override
			public void onPageScrolled(int viewpagerIndex,
					float positionOffset, int positionOffsetPixels) {
				// The bar follows the swipe continuously. With a third of 360 px, index 1 and
				// offset 0.5 give 360 + 180 = 540 px.
				lineParams.leftMargin = (int) (screenWidth_3 * viewpagerIndex + screenWidth_3
						* positionOffset);
				ll_viewpager_line.setLayoutParams(lineParams);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void resetTitleColor() {
		comp.setTextColor(Color.BLACK);
		person.setTextColor(Color.BLACK);
		job.setTextColor(Color.BLACK);
	}

	private void initViewPagerLine() {
		lineParams = (LinearLayout.LayoutParams) ll_viewpager_line
				.getLayoutParams();
		// Integer division truncates, so both a 1080 px and a 1081 px screen give 360.
		screenWidth_3 = AppPrefs.screenWidth(context) / 3;
		lineParams.width = screenWidth_3;
		ll_viewpager_line.setLayoutParams(lineParams);
	}

	@Override
	protected void didLoginSuccess() {

	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
			break;
		case R.id.person:
			// When the page actually changes, setCurrentItem fires onPageSelected, which does the
			// tab recoloring.
			focus_type_viewpager.setCurrentItem(0);
			break;
		case R.id.job:
			focus_type_viewpager.setCurrentItem(1);
			break;
		case R.id.comp:
			focus_type_viewpager.setCurrentItem(2);
			break;
		}
	}

}
