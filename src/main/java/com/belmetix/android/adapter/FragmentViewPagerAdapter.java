/*
 * Feeds a FragmentPagerAdapter from a fixed list of BaseLazyFragment, one page per element.
 */
package com.belmetix.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belmetix.android.fragment.base.BaseLazyFragment;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器，每页一个懒加载 Fragment，页数即列表大小。
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

    private List<BaseLazyFragment> fragments;

    public FragmentViewPagerAdapter(FragmentManager fm, List<BaseLazyFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the list's own instance, so a position always maps to the same fragment object.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is never asked for a position.
        return fragments == null ? 0 : fragments.size();
    }
}
