/*
 * Both startScroll overloads end in the five-argument super call with mDuration. This throws away
 * every duration a caller asks for, including the default used by the four-argument form.
 */
package com.belmetix.android.util;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose scrolls all take the same time, set with {@link #setmDuration(int)}. Put into a
 * ViewPager's mScroller field to fix the page change speed.
 */
public class FixedSpeedScroller extends Scroller {

    /** 滚动时长（毫秒） */
    private int mDuration = 1500;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is ignored. For example, a ViewPager asking for 200 ms still gets
        // 1500 ms unless setmDuration has changed it.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public int getmDuration() {
        return mDuration;
    }

    /**
     * Applies only to scrolls started after the call. There is no range check, so zero or negative
     * values are passed to Scroller unchanged.
     */
    public void setmDuration(int duration) {
        this.mDuration = duration;
    }
}
