package com.belmetix.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belmetix.android.widget.ApplyVerticalPagerView;

import java.util.ArrayList;

/**
 * 申请页竖直翻页的适配器，每页一个 {@link ApplyVerticalPagerView}。
 */
public class EditReqImgAdapter extends PagerAdapter {

    private ArrayList<ApplyVerticalPagerView> viewList;

    public EditReqImgAdapter(ArrayList<ApplyVerticalPagerView> viewList) {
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
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
