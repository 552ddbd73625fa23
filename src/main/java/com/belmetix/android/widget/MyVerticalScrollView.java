/*
 * Watches vertical drags before ScrollView handles them and asks the delegate to collapse or
 * expand the outer header. Whether the header is collapsed comes in through isAtTop, which the
 * outer layout calls. Every event is still passed to super, so normal scrolling happens alongside
 * these calls.
 */
package com.belmetix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that drives the outer vertical layout: dragging up while the header is showing
 * collapses it, and dragging down at the top of the content while it is collapsed shows it again.
 */
public class MyVerticalScrollView extends ScrollView implements VerticalLL2ScrollViewDelegate {

    /** 触发收起或展开的最小拖动距离（像素） */
    private static final int MIN_DISTANCE = 10;

    private MyScrollView2VerticalLinearLayoutDelegate delegate;

    /** 外层布局是否已滚到顶部（头部已收起） */
    private boolean isAtTop;

    private float startY;

    public MyVerticalScrollView(Context context) {
        super(context);
    }

    public MyVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDelegate(MyScrollView2VerticalLinearLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void isAtTop(boolean isAtTop) {
        this.isAtTop = isAtTop;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // startY is set only on DOWN, so disY is the total drag since the finger went
                // down; from 300 to 285 gives -15, below -10, so shouleScrollUp is called on each
                // move until isAtTop turns true.
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (delegate != null) {
                    int disY = (int) (ev.getY() - startY);
                    if (disY < -MIN_DISTANCE && !isAtTop) {
                        delegate.shouleScrollUp();
                    } else if (disY > MIN_DISTANCE && isAtTop && getScrollY() == 0) {
                        delegate.shouleScrollDown();
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
