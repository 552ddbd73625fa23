package com.belmetix.android.widget;

/**
 * 滚动控件通知外层 VerticalLinearLayout 收起或展开头部的代理
 *
 * @see VerticalLinearLayout
 * @see VerticalLinearLayoutForHrAndHome
 */
public interface MyScrollView2VerticalLinearLayoutDelegate {

    /**
     * 向上滚动，收起头部
     */
    void shouleScrollUp();

    /**
     * 向下滚动，展开头部
     */
    void shouleScrollDown();
}
