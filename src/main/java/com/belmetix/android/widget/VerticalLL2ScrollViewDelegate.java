package com.belmetix.android.widget;

/**
 * MyScrollView的代理
 */

public interface VerticalLL2ScrollViewDelegate {
    /**
     * 是否在顶部
     *
     * @param isAtTop 是否在顶部
     * @see {@link VerticalLinearLayout#computeScroll()}
     */
    void isAtTop(boolean isAtTop);
}
