/*
 * Base for fragments stacked inside one tab. Each instance holds its tab's TabFragmentManager
 * stack, and the navigation methods push, pop or replace entries there. Alongside each stack
 * change they commit matching add, hide, show or remove transactions on
 * TabFramentActivity.SysManager. All navigation locks that shared static manager and proceeds only
 * when this stack is TabFramentActivity.currentTabFragManager, so a tab that is not current cannot
 * change the screen. onActivityCreated fills the shared fields, whitens the background and builds
 * image options, then calls the four abstract hooks in fixed order.
 */
package com.belmetix.android.fragment.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.belmetix.android.R;
import com.belmetix.android.activity.TabFramentActivity;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import unnamed.ImageOptions;
import unnamed.TabFragmentManager;

//封装
public abstract class BaseFragment extends Fragment {
	
	//fragment管理者
    protected FragmentManager SysManager;
	//上下文
	protected Context context;
	//fragment布局
	protected View contentView;
	/**
	 * Image display options for subclasses: memory and disk caching, RGB_565 bitmaps and
	 * IN_SAMPLE_INT scaling.
	 */
	protected ImageOptions options;
	//每个标签页面下的fragment管理器
	private TabFragmentManager tabFragManager;
	//是否可以启动新的Fragment，以防出现连续快速按键启动两个新的Fragment页面的情况
	private boolean canStartFragment = true;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//初始化
		SysManager = getFragmentManager();
		context = getActivity();
		// The background is set on this view next, so subclasses must return a non-null view from
		// onCreateView.
		contentView = getView();
		options = new ImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		this.contentView.setBackgroundColor(Color.WHITE);
		this.initControl();
		this.initView();
		this.initData();
		this.setListener();
	}
	
	protected abstract void initControl();
	
	protected abstract void initView();

	protected abstract void initData();
	
	protected abstract void setListener();
	
	// 设置当前Tab的FragmentManager
	public synchronized void setFragManager(TabFragmentManager tabFragmentManager) {
		// Must be set before any navigation call; while it is null, startFragment,
		// finishCurrentFragment, replaceFragment and removeCurrentFragment do nothing.
		this.tabFragManager = tabFragmentManager;
	}
	
	protected synchronized TabFragmentManager getFragManager() {
		return tabFragManager;
	}

	/**
	 * startFragment clears this on the calling fragment; finishCurrentFragment and finishFragments
	 * set it back to true on the fragment they reveal.
	 */
	public synchronized void setCanStartFlag(boolean b) {
		canStartFragment = b;
	}

	// 开启新的Fragment
	public synchronized void startFragment(BaseFragment curfragment,
			BaseFragment fragment, Bundle args, int enterAnim, int exitAnim) {
		if (tabFragManager != null)
			synchronized (TabFramentActivity.SysManager) {
				// Checking and clearing the flag under the lock stops two quick taps from both
				// adding a page; it stays false until this fragment is revealed again.
				if (!canStartFragment)
					return;
				if (TabFramentActivity.currentTabFragManager != tabFragManager)
					return;
				setCanStartFlag(false);
				FragmentTransaction fragTransaction = TabFramentActivity.SysManager.beginTransaction();
				// Integer.MIN_VALUE in either argument means no custom animation, which is what
				// the shorter overloads pass.
				if (enterAnim != Integer.MIN_VALUE && exitAnim != Integer.MIN_VALUE)
					fragTransaction.setCustomAnimations(enterAnim, exitAnim);
				// When args are given they are attached through setArguments before the push; the
				// pushed fragment is added to the tabs_contents container.
				if (args == null)
					fragTransaction.add(R.id.tabs_contents, tabFragManager.push(fragment, tabFragManager));
				else
					fragTransaction.add(R.id.tabs_contents, tabFragManager.push(setArguments(fragment, args), tabFragManager));
				//暂停并隐藏当前页面
				curfragment.onPause();
				// The current page is hidden, not removed, so it keeps its views and can be shown
				// again by finishCurrentFragment.
				fragTransaction.hide(curfragment);
				fragTransaction.commit();
			}
	}
	

	protected synchronized void startFragment(BaseFragment curfragment,
			BaseFragment fragment) {
		startFragment(curfragment, fragment, null, Integer.MIN_VALUE,
				Integer.MIN_VALUE);
	}
	
	public synchronized void startFragment(BaseFragment curfragment, BaseFragment fragment, Bundle args){
		startFragment(curfragment, fragment, args, Integer.MIN_VALUE, Integer.MIN_VALUE);
	}
	
	public synchronized void startFragment(BaseFragment curfragment, BaseFragment fragment, int enterAnim, int exitAnim) {
		startFragment(curfragment, fragment, null, enterAnim, exitAnim);
	}

	// 结束当前Fragment，并显示TabFragMgr管理的最上层的Fragment
	protected synchronized void finishCurrentFragment(int enterAnim, int exitAnim) {
		if (tabFragManager != null)
			synchronized (TabFramentActivity.SysManager) {
				if (TabFramentActivity.currentTabFragManager != tabFragManager)
					return;
				// The bottom fragment of the stack is never finished.
				if (tabFragManager.size() <= 1)
					return;
				// Only the top fragment may finish itself; a call from any other fragment returns
				// without change.
				BaseFragment currFrag = tabFragManager.peek();
				if (currFrag != this)	//如果最上层的Fragment不是当前Fragment，就直接退出
					return;
				tabFragManager.pop();
				BaseFragment nextFrag = tabFragManager.peek();
				FragmentTransaction fragTransaction = TabFramentActivity.SysManager.beginTransaction();
				if (enterAnim != Integer.MIN_VALUE && exitAnim != Integer.MIN_VALUE)
					fragTransaction.setCustomAnimations(enterAnim, exitAnim);
				// A fragment that is still added was hidden by startFragment, so its start flag is
				// re-enabled, onResume is called and it is shown; otherwise it is added fresh.
				if (nextFrag.isAdded()) {
					nextFrag.setCanStartFlag(true);
					nextFrag.onResume();
					fragTransaction.show(nextFrag);
				} else {
					fragTransaction.add(R.id.tabs_contents, nextFrag);
				}
				fragTransaction.remove(currFrag);	// 完全销毁
				fragTransaction.commit();
			}
	}
	

	public synchronized void finishCurrentFragment() {
		// Uses left_enter and right_exit as the default animations.
		finishCurrentFragment(R.anim.left_enter, R.anim.right_exit);
	}

	public synchronized int getFragmentCount() {
		synchronized (TabFramentActivity.SysManager) {
			// Returns -1 when this tab is not current, which callers can tell apart from a real
			// stack size of 1 or more.
			return (TabFramentActivity.currentTabFragManager == tabFragManager ? tabFragManager
					.size() : -1);
		}
	}

	// 替换某层的Fragment
	protected synchronized void replaceFragment(BaseFragment fragment, int n) {
		if (tabFragManager != null)
			synchronized (TabFramentActivity.SysManager) {
				int count = tabFragManager.size();
				// n must be a valid stack index: with 3 entries only 0, 1 and 2 pass.
				if (n < 0 || n > count - 1)
					return;
				if (TabFramentActivity.currentTabFragManager != tabFragManager)
					return;
				FragmentTransaction fragTransaction = TabFramentActivity.SysManager
						.beginTransaction();
				Fragment oldFrag = tabFragManager.get(n);
				// The old fragment is removed from the FragmentManager while the stack entry at n
				// is swapped for the new one.
				fragTransaction.remove(oldFrag);
				tabFragManager.replace(fragment, n, tabFragManager);
				fragTransaction.commit();
			}
	}
	
	// 将当前Fragment关闭掉
	protected synchronized void removeCurrentFragment() {
		// Requires at least two entries, so the bottom page stays.
		if (tabFragManager != null && tabFragManager.size() > 1)
			synchronized (TabFramentActivity.SysManager) {
				if (TabFramentActivity.currentTabFragManager != tabFragManager)
					return;
				FragmentTransaction fragTransaction = TabFramentActivity.SysManager.beginTransaction();
				// Removes the fragment returned by getTop in a transaction of its own.
				fragTransaction.remove(tabFragManager.getTop());
				fragTransaction.commit();
			}
	}

	// 结束当前一些Fragments
	protected final synchronized void finishFragments(int nCount) {
		synchronized (TabFramentActivity.SysManager) {
			// Runs up to nCount removals, stopping early at the bottom page or if the tab stopped
			// being current. The nested lock in removeCurrentFragment re-enters the monitor
			// already held here, because Java locks are reentrant.
			for (int i = 0; i < nCount; i++) {
				if (tabFragManager.size() <= 1)
					break ;
				if (TabFramentActivity.currentTabFragManager != tabFragManager)
					break ;
				removeCurrentFragment();
			}
			FragmentTransaction fragTransaction = TabFramentActivity.SysManager.beginTransaction();
			BaseFragment currFrag = tabFragManager.peek();
			// Whatever ends up on top is re-enabled, resumed and shown.
			currFrag.setCanStartFlag(true);
			currFrag.onResume();
			fragTransaction.show(currFrag);
			fragTransaction.commit();
		}
	}

	protected View findViewById(int id) {
		return contentView.findViewById(id);
	}
	
	// 添加Bundle到Fragment
	public BaseFragment setArguments(BaseFragment fragment, Bundle args) {
		// Returns the same fragment so it can be passed straight to push.
		fragment.setArguments(args);
		return fragment;
	}
	
}
