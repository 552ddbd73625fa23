/*
 * Slides its content up by the first child's height less 50 dp, and back down again. The layout is
 * sized to the screen height plus scrollHeight. shouleScrollUp and shouleScrollDown animate a
 * Scroller between offsets 0 and scrollHeight and flip isAtTop. computeScroll steps the animation
 * with scrollTo and, once it has finished, reports isAtTop to the delegate, which must be set
 * before the view draws.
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
import unnamed.DensityUtil;

public class VerticalLinearLayoutForHrAndHome extends LinearLayout implements MyScrollView2VerticalLinearLayoutDelegate {

    private Context context;
    @SuppressWarnings("FieldCanBeLocal")
    private int mScreenHeight; //屏幕高度
    private int scrollHeight; //最高处与顶部的距离

    private VerticalLL2ScrollViewDelegate delegate;

    public void setDelegate(VerticalLL2ScrollViewDelegate delegate) {
        this.delegate = delegate;
    }

    public VerticalLinearLayoutForHrAndHome(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mScreenHeight = AppPrefs.screenHeight(context);
        mScroller = new Scroller(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // 以第一个子布局的高度减去 50dp 作为可滚动的距离
            ViewGroup.LayoutParams params = getLayoutParams();
            View child = getChildAt(0);
            int childHeight = child.getMeasuredHeight();
            // If the first child is shorter than the converted 50 dp, scrollHeight is negative:
            // the layout ends up shorter than the screen and the scroll runs the other way.
            scrollHeight = childHeight - DensityUtil.dpToPx(context, 50.0F);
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
            // Fires on every computeScroll call while the Scroller is finished, not just once when
            // an animation ends.
            delegate.isAtTop(true);
        } else if (mScroller.isFinished() && !isAtTop) {
            delegate.isAtTop(false);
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
            // Because it directly follows startScroll, this makes the animation last about 500 ms.
            mScroller.extendDuration(500);
            isAtTop = false;
        }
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
}
