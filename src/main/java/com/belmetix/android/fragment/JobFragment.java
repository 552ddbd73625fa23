/*
 * Shows job categories in an expandable list inside a popup panel, loaded from the CategoryDao
 * tree with an "all" entry (全部) added at the front. A click on that entry, or on any child,
 * reports the category id and text through the TwoValueCallback set with setmPopupClickdListener.
 * Dragging on ll_handler resizes the list between 0 and 380 dp. Releasing after an upward drag, or
 * tapping below the content, broadcasts a hide action; whatever receives that broadcast does the
 * hiding. onActivityCreated calls initControl, initView, initData and setListener in that order,
 * because each later step uses the views and contentView set up earlier.
 */
package com.belmetix.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.adapter.CategoryAdater;
import com.belmetix.android.bean.CategoryData;
import com.belmetix.android.bean.CategoryPopData;

import java.util.ArrayList;
import java.util.List;

import unnamed.CategoryDao;
import unnamed.DensityUtil;
import unnamed.TwoValueCallback;

public class JobFragment extends Fragment implements View.OnTouchListener {

    /** UI变量 */
    private ExpandableListView listview;
    private TextView tv_empty;
    private LinearLayout ll_content;
    private LinearLayout ll_handler;

    /** 非UI变量 */
    private CategoryAdater adapter;
    private int startY;
    private int distanceY;
    /**
     * Stays null until setmPopupClickdListener is called; until then, selections are not reported
     * anywhere.
     */
    private TwoValueCallback mPopupClickdListener;
    protected Context context;
    /**
     * The root view from getView; the local findViewById searches only inside it.
     */
    protected View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.popup_job, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // Must be assigned before initControl, because findViewById reads contentView.
        contentView = getView();

        initControl();
        initView();
        initData();
        setListener();
    }

    protected void initControl() {
        ll_handler = (LinearLayout) findViewById(R.id.ll_handler);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        listview = (ExpandableListView) findViewById(R.id.listview);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
    }

    protected void initView() {
        tv_empty.setText("抱歉，没有查询到相关XXX的信息。".replace("XXX", "职位类别"));
        listview.setDivider(null);
        listview.setGroupIndicator(null);
        listview.setEmptyView(tv_empty);
        contentView.setBackgroundColor(context.getResources().getColor(R.color.popup_bg));
    }

    protected void initData() {
        CategoryDao cd = new CategoryDao(context);
        List<CategoryPopData> list = cd.buildCategoryTree();

        // The "全部" entry is added only when the tree is non-empty, so an empty tree leaves the
        // list empty and tv_empty visible.
        if (list.size() > 0) {
            CategoryPopData categoryPopData = new CategoryPopData();
            categoryPopData.setJobCategoryId("xx");
            categoryPopData.setJobCategoryInfo("全部");
            categoryPopData.setJobCategoryLever("1");
            categoryPopData.setChilds(new ArrayList<CategoryData>());
            list.add(0, categoryPopData);
        }
        setAdapter(list);
    }

    protected void setListener() {
        ll_handler.setOnTouchListener(this);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An ACTION_UP whose y lies below ll_content's bottom edge counts as a tap outside
                // the panel. Returning true consumes every touch on the panel background.
                final int bottom = ll_content.getBottom();
                final int Y = (int) event.getY();
                if (MotionEvent.ACTION_UP == event.getAction() && Y > bottom) {
                    Intent intent = new Intent();
                    intent.setAction("internet.hide.all.select.fragment.action");
                    context.sendBroadcast(intent);
                }
                return true;
            }
        });

        listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Only the prepended entry with id "xx" is consumed, and only when a listener is
                // set; returning false lets every other group expand and collapse normally.
                boolean isProcessClick = false;
                CategoryPopData categoryPopData = (CategoryPopData) adapter.getDataList().get(groupPosition);
                if ("xx".equals(categoryPopData.getJobCategoryId())) {
                    if (mPopupClickdListener != null) {
                        mPopupClickdListener.onSelected(categoryPopData.getJobCategoryId(),
                                categoryPopData.getJobCategoryInfo());
                        isProcessClick = true;
                    }
                }
                return isProcessClick;
            }
        });

        listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                    long id) {
                if (mPopupClickdListener != null) {
                    // Child clicks always return true; the callback receives the child's own id
                    // and text, not the group's.
                    CategoryPopData categoryPopData = (CategoryPopData) adapter.getDataList().get(groupPosition);
                    CategoryData categoryData = (CategoryData) categoryPopData.getChilds().get(childPosition);

                    mPopupClickdListener.onSelected(categoryData.getJobCategoryId(), categoryData.getJobCategoryInfo());
                }

                return true;
            }
        });
    }

    public void setmPopupClickdListener(TwoValueCallback popupClickdListener) {
        mPopupClickdListener = popupClickdListener;
    }

    public void setAdapter(List<CategoryPopData> dataList) {
        // Later calls set the existing adapter on the list again before swapping in the new data.
        if (adapter == null) {
            adapter = new CategoryAdater(dataList, context);
            listview.setAdapter(adapter);
        } else {
            listview.setAdapter(adapter);
            adapter.setDataList(dataList);
            adapter.notifyDataSetChanged();
        }
    }

    protected View findViewById(int id) {
        return contentView.findViewById(id);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listview.getLayoutParams();
            // Showing the panel again restores the full 380 dp height and undoes any earlier drag.
            params.height = DensityUtil.dpToPx(context, 380.0F);
            listview.setLayoutParams(params);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Raw screen coordinates are used, so the drag distance does not change when the
            // handler view moves as the list resizes.
            startY = (int) event.getRawY();
            distanceY = 0;
            break;
        // distanceY is measured from the ACTION_DOWN point, and only its change since the previous
        // move is added to the height. With down at y=100 and moves at 110 and 120, the height
        // grows by 10 px and then 10 px, 20 px in total.
        case MotionEvent.ACTION_MOVE:
            int lastDistanceY = distanceY;
            distanceY = (int) (event.getRawY() - startY);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listview.getLayoutParams();
            params.height += distanceY - lastDistanceY;
            // Clamps the height: anything above 380 dp is capped at 380 dp, and anything under 0.1
            // dp becomes 0.
            if ((DensityUtil.pxToDp(context, params.height)) > 380) {
                params.height = DensityUtil.dpToPx(context, 380.0F);
            }
            if ((DensityUtil.pxToDp(context, params.height)) < 0.1) {
                params.height = DensityUtil.dpToPx(context, 0.0F);
            }
            listview.setLayoutParams(params);
            break;
        // distanceY is the net movement since ACTION_DOWN, so dragging down 30 px and then up 50
        // px gives -20 and closes the panel, while a tap with no move leaves 0 and restores the
        // height.
        case MotionEvent.ACTION_UP:
            // Negative closes the popup; otherwise the list snaps back to 380 dp.
            if (distanceY < 0) {
                Intent intent = new Intent();
                intent.setAction("internet.hide.all.select.fragment.action");
                context.sendBroadcast(intent);

            } else {
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) listview.getLayoutParams();
                params1.height = DensityUtil.dpToPx(context, 380.0F);
                listview.setLayoutParams(params1);
            }
            break;
        }
        // Returning true for ACTION_DOWN is needed for the later move and up events to reach this
        // listener.
        return true;
    }

}
