/*
 * Pages through a list of ready-made views, using each view itself as its page's key object.
 */
package com.belmetix.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页的适配器，每页一张图片；also the pager of any list of ready-made page views.
 */
public class UserGuideImgAdapter extends PagerAdapter {

    private List<? extends View> viewList;

    public UserGuideImgAdapter(List<? extends View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList == null ? 0 : viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        // A view can have only one parent, so addView throws IllegalStateException if this view is
        // still attached elsewhere.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached; it stays in the list and is added again when its page
        // returns.
        container.removeView((View) object);
    }
}
