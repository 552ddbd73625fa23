// Stand-in for the PullToRefresh library (outside code that can't be had here): a small working replacement.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout holding a scrollable view (made in code) with a refresh indicator at its
 * start and one at its end. Pulling down at the top starts a refresh from the start, pulling up
 * at the bottom one from the end, as the mode allows. {@link #setRefreshing(boolean)} starts a
 * refresh as a pull would. The indicator of the refreshing end stays shown until
 * {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends of the view can be pulled to refresh. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Told when a refresh starts, from a pull or from {@link #setRefreshing(boolean)}. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int NO_END = 0;
    private static final int START = 1;
    private static final int END = 2;

    private final T refreshableView;
    private final TextView headerIndicator;
    private final TextView footerIndicator;
    private final int touchSlop;
    private final float pullDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private float downY;
    private int pulledEnd = NO_END;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
        headerIndicator = createIndicator(context);
        footerIndicator = createIndicator(context);
        refreshableView = createRefreshableView(context);
        boolean inside = placeIndicatorsInside(refreshableView, headerIndicator, footerIndicator);
        if (!inside) {
            super.addView(headerIndicator, -1,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        if (!inside) {
            super.addView(footerIndicator, -1,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Makes the view that scrolls and refreshes. */
    protected abstract T createRefreshableView(Context context);

    /**
     * Lets a subclass put the two indicators inside its view. Returns false to have them placed
     * above and below the view in this layout.
     */
    protected boolean placeIndicatorsInside(T view, View header, View footer) {
        return false;
    }

    private static TextView createIndicator(Context context) {
        TextView indicator = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        indicator.setPadding(padding, padding, padding, padding);
        indicator.setGravity(Gravity.CENTER);
        indicator.setTextColor(0xFF888888);
        indicator.setVisibility(GONE);
        return indicator;
    }

    /** Children given in layout XML go into the scrolling view when it can hold them. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A child the scrolling view can't hold (one that is not a ViewGroup, or is an
        // AdapterView) is added to this layout instead, where the library throws
        // UnsupportedOperationException.
        if (refreshableView instanceof ViewGroup && !(refreshableView instanceof AdapterView)) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /**
     * true starts a refresh as a pull would: from the start when the mode allows it, from the
     * end when the mode is PULL_FROM_END (a "load more"), and with neither end shown when the mode
     * is DISABLED. The listener is told at once. Nothing happens while a refresh is running or
     * when no listener is set. false ends a running refresh.
     */
    public void setRefreshing(boolean doRefresh) {
        // Here false ends a running refresh. In the library the argument only says whether to
        // scroll to the indicator, and a refresh starts either way.
        if (!doRefresh) {
            onRefreshComplete();
        } else if (!refreshing) {
            if (mode.allowsStart()) {
                startRefresh(START);
            } else if (mode.allowsEnd()) {
                startRefresh(END);
            } else {
                startRefresh(NO_END);
            }
        }
    }

    /** Ends the running refresh and hides the indicators. */
    public void onRefreshComplete() {
        refreshing = false;
        headerIndicator.setVisibility(GONE);
        footerIndicator.setVisibility(GONE);
    }

    /** True while the start indicator shows: during a pull down and a refresh from the start. */
    public boolean isHeaderShown() {
        return headerIndicator.getVisibility() == VISIBLE;
    }

    /** True while the end indicator shows: during a pull up and a refresh from the end. */
    public boolean isFooterShown() {
        return footerIndicator.getVisibility() == VISIBLE;
    }

    /** True when a refresh may be started now: none is running and no pull is under way. */
    public boolean canAutoFresh() {
        return !refreshing && pulledEnd == NO_END;
    }

    private void startRefresh(int end) {
        if (onRefreshListener == null) {
            return;
        }
        refreshing = true;
        if (end == START) {
            showIndicator(headerIndicator, "正在刷新…");
        } else if (end == END) {
            showIndicator(footerIndicator, "正在加载…");
        }
        onRefreshListener.onRefresh(this);
    }

    private static void showIndicator(TextView indicator, String text) {
        indicator.setText(text);
        indicator.setVisibility(VISIBLE);
    }

    /** Hides the indicator of a pull that ends, unless a refresh is using it. */
    private void endPull() {
        if (pulledEnd != NO_END && !refreshing) {
            headerIndicator.setVisibility(GONE);
            footerIndicator.setVisibility(GONE);
        }
        pulledEnd = NO_END;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        trackPull(event);
        return pulledEnd != NO_END;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackPull(event);
        return true;
    }

    private void trackPull(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = event.getY();
            endPull();
            break;
        case MotionEvent.ACTION_MOVE:
            if (refreshing) {
                break;
            }
            float distance = event.getY() - downY;
            if (pulledEnd == NO_END) {
                if (distance > touchSlop && mode.allowsStart()
                        && !refreshableView.canScrollVertically(-1)) {
                    pulledEnd = START;
                } else if (distance < -touchSlop && mode.allowsEnd()
                        && !refreshableView.canScrollVertically(1)) {
                    pulledEnd = END;
                }
            }
            // While pulling, only the indicator's text changes and nothing moves, whereas the
            // library scrolls the layout along with the finger.
            if (pulledEnd == START) {
                showIndicator(headerIndicator, distance >= pullDistance ? "松开刷新" : "下拉刷新");
            } else if (pulledEnd == END) {
                showIndicator(footerIndicator, -distance >= pullDistance ? "松开加载" : "上拉加载更多");
            }
            break;
        case MotionEvent.ACTION_UP:
            int end = pulledEnd;
            endPull();
            if (end != NO_END && !refreshing
                    && Math.abs(event.getY() - downY) >= pullDistance) {
                startRefresh(end);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            endPull();
            break;
        default:
            break;
        }
    }
}
