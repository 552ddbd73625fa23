/*
 * Full-screen popup that lists job categories from the local CategoryDao tree in an expandable
 * list and reports a chosen category id and label through a TwoValueCallback. The constructor
 * inflates the layout, builds the tree, prepends a synthetic "all" group with id "xx" when the
 * tree is not empty, and then installs the touch and click listeners. Touches below the content
 * area dismiss the popup. Clicking the "xx" group or any child reports that entry; other groups
 * just expand or collapse.
 */
package com.belmetix.android.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belmetix.android.R;
import com.belmetix.android.adapter.CategoryAdater;
import com.belmetix.android.bean.CategoryData;
import com.belmetix.android.bean.CategoryPopData;

import java.util.ArrayList;
import java.util.List;

import unnamed.CategoryDao;
import unnamed.TwoValueCallback;

/**
 * 工作信息
 */
@SuppressLint("ViewConstructor")
public class JobPopupWindow extends PopupWindow {
    /**
     * Receives (id, label) pairs; while it is null, clicks only expand or collapse groups.
     */
    private TwoValueCallback mPopupClickdListener;
    private View mainView;
    private LinearLayout ll_content;
    private ExpandableListView listview;
    private CategoryAdater adapter;
    private Activity context;
    private TextView tv_empty;

    public JobPopupWindow(Activity context) {
        super(context);
        this.context = context;
        mainView = LayoutInflater.from(context).inflate(R.layout.popup_job, null);
        setContentView(mainView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup is neither focusable nor outside-touchable, so dismissal is handled by the
        // touch listener on mainView rather than by PopupWindow itself.
        setFocusable(false);
        setOutsideTouchable(false);
        // The backdrop color fills the area around the content, which is the area that dismisses
        // on touch.
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.popup_bg));
        setBackgroundDrawable(dw);
        initView();
        setListener();
    }

    private void initView() {
        ll_content = (LinearLayout) mainView.findViewById(R.id.ll_content);
        listview = (ExpandableListView) mainView.findViewById(R.id.listview);
        tv_empty = (TextView) mainView.findViewById(R.id.tv_empty);
        tv_empty.setText("抱歉，没有查询到相关XXX的信息。".replace("XXX", "职位类别"));
        listview.setDivider(null);
        listview.setGroupIndicator(null);
        // The empty view appears whenever the adapter has no groups.
        listview.setEmptyView(tv_empty);
        List<CategoryPopData> list = new CategoryDao(context).buildCategoryTree();
        // The "all" entry is added only when real categories exist, so an empty tree still shows
        // the empty view; its empty child list means expanding it shows nothing.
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

    private void setListener() {
        // 点击非listview区域，关闭popupwindow
        mainView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // ll_content's bottom and the touch y are both measured in mainView's coordinates.
                // For example, if the bottom is 600 px, a release at y 800 dismisses and a release
                // at y 300 does not. Returning true consumes every touch on mainView.
                int h = ll_content.getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > h) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                boolean isCallBack = false;
                // Group positions index the adapter's list directly, and "all" sits at position 0.
                CategoryPopData groupInfo = adapter.getDataList().get(i);
                // Returning true for the "xx" group stops the list from expanding it; other groups
                // return false, so the default expand and collapse still happens.
                if ("xx".equals(groupInfo.getJobCategoryId()) && mPopupClickdListener != null) {
                    mPopupClickdListener.onSelected(groupInfo.getJobCategoryId(), groupInfo.getJobCategoryInfo());
                    isCallBack = true;
                }
                return isCallBack;
            }
        });

        listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {

                if (mPopupClickdListener != null) {
                    // Group and child positions map straight into the data list and its child
                    // list.
                    CategoryPopData parentData = adapter.getDataList().get(i);
                    CategoryData childData = parentData.getChilds().get(i1);
                    mPopupClickdListener.onSelected(childData.getJobCategoryId(), childData.getJobCategoryInfo());
                }
                // Always returns true, so the click counts as handled even when no listener is
                // set.
                return true;
            }
        });
    }

    public void setmPopupClickdListener(TwoValueCallback mPopupClickdListener) {
        this.mPopupClickdListener = mPopupClickdListener;
    }

    /**
     * The first call creates the adapter; later calls reattach it, swap in the new list and
     * refresh, so callers can replace the categories after construction.
     */
    public void setAdapter(List<CategoryPopData> resquestDataList) {
        if (adapter == null) {
            adapter = new CategoryAdater(resquestDataList, context);
            listview.setAdapter(adapter);
        } else {
            listview.setAdapter(adapter);
            adapter.setDataList(resquestDataList);
            adapter.notifyDataSetChanged();
        }
    }

}
