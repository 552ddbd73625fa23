/*
 * Stretches this layout to the screen height plus the first child's height and slides its content
 * up or down by that height on request. shouleScrollUp and shouleScrollDown start a Scroller
 * animation between offsets 0 and scrollHeight and flip isAtTop. computeScroll steps the animation
 * with scrollTo and, once it has finished, reports isAtTop to the scroll-view delegate and, if one
 * is set, to the activity delegate. computeScroll calls the scroll-view delegate without a check,
 * so setDelegate must run before the view draws.
 */
package com.belmetix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import unnamed.AppPrefs;

public class VerticalLinearLayout extends LinearLayout implements MyScrollView2VerticalLinearLayoutDelegate {

    @SuppressWarnings("FieldCanBeLocal")
    private int mScreenHeight; //屏幕高度
    private int scrollHeight; //距离顶部的距离

    private VerticalLL2ActivityDelegate activityDelegate;

    private VerticalLL2ScrollViewDelegate delegate;

    public void setActivityDelegate(VerticalLL2ActivityDelegate activityDelegate) {
        this.activityDelegate = activityDelegate;
    }

    public void setDelegate(VerticalLL2ScrollViewDelegate delegate) {
        this.delegate = delegate;
    }

    public VerticalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScreenHeight = AppPrefs.screenHeight(context);
        mScroller = new Scroller(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // 以第一个子布局的高度作为可滚动的距离
            ViewGroup.LayoutParams params = getLayoutParams();
            View child = getChildAt(0);
            int childHeight = child.getMeasuredHeight();
            // For example, a first child measured at 300 px on a 1920 px screen gives scrollHeight
            // 300 and a layout height of 2220. This is recomputed only when the layout changed,
            // and setLayoutParams requests a new layout pass.
            scrollHeight = childHeight;
            // 布局高度为屏幕高度加上可滚动的距离
            params.height = mScreenHeight + scrollHeight;
            setLayoutParams(params);
        }
    }

    private Scroller mScroller;

    private boolean isAtTop;

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
        //滚动结束后通知是否处于顶部
        if (mScroller.isFinished() && isAtTop) {
            delegate.isAtTop(true);
            if (activityDelegate != null) {
                activityDelegate.isAtTop(true);
            }
        } else if (mScroller.isFinished() && !isAtTop) {
            delegate.isAtTop(false);
            if (activityDelegate != null) {
                activityDelegate.isAtTop(false);
            }
        }
    }

    private boolean intercept;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept;
    }

    @Override
    public void shouleScrollDown() {
        if (isAtTop) {
            mScroller.startScroll(0, scrollHeight, 0, -scrollHeight);
            // Called right after startScroll, this makes the animation last about 500 ms from now.
            mScroller.extendDuration(500);
            isAtTop = false;
        }
        // Invalidating even when already at the bottom still triggers computeScroll, which reports
        // the state again.
        postInvalidate();
    }

    @Override
    public void shouleScrollUp() {
        if (!isAtTop) {
            mScroller.startScroll(0, 0, 0, scrollHeight);
            mScroller.extendDuration(500);
            isAtTop = true;
        }
        postInvalidate();
    }

    /**
     * 专门用来向 Activity 传递信息的回调
     */
    public interface VerticalLL2ActivityDelegate {
        void isAtTop(boolean isAtTop);
    }
}
