/*
 * Reuses UserGuideImgAdapter's paging unchanged; only the constructor narrows the pages to
 * ApplyVerticalPagerView.
 */
package com.belmetix.android.adapter;

import com.belmetix.android.widget.ApplyVerticalPagerView;

import java.util.ArrayList;

/**
 * 申请页竖直翻页的适配器，每页一个 {@link ApplyVerticalPagerView}。
 */
public class EditReqImgAdapter extends UserGuideImgAdapter {

    public EditReqImgAdapter(ArrayList<ApplyVerticalPagerView> viewList) {
        super(viewList);
    }
}
