/*
 * Vertical picker wheel that draws adapter entries around currentItem and moves them by pixel
 * offset. Touch drags feed doScroll directly, while flings and snaps run through the Scroller and
 * reach doScroll from computeScroll as per-frame deltas. doScroll keeps scrollingOffset within one
 * row of currentItem by turning whole rows into index changes, which notify the changing
 * listeners. When a fling ends or a drag is released, justify starts a short Scroller run that
 * snaps to a whole row, and the justifying flag tells computeScroll which of the two runs is
 * active.
 */
package com.belmetix.android.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel. The current entry sits on the middle row between two lines; dragging or
 * flinging moves the entries and the wheel always settles on a whole entry.
 */
public class WheelView extends View {

    /**
     * Text size in pixels, shared by every wheel. It is read at each measure and draw, so it can
     * be set any time before the wheel is shown.
     */
    public static int TEXT_SIZE = 40;

    /** 可见的行数 */
    private static final int VISIBLE_ITEMS = 5;
    /** 对齐动画时长 */
    private static final int JUSTIFY_DURATION = 300;

    /**
     * The centre entry uses the dark color, the other rows the light one, and the two divider
     * lines use LINE_COLOR.
     */
    private static final int CURRENT_TEXT_COLOR = 0xFF333333;
    private static final int OTHER_TEXT_COLOR = 0xFF999999;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private WheelAdapter adapter;
    private int currentItem;
    /**
     * When set, indexes past either end wrap around in getTextAt, doScroll, justify and
     * setCurrentItem.
     */
    private boolean cyclic;
    private String label;
    private boolean untilNow;

    /**
     * The list is copied before each notification, so a listener may add or remove listeners from
     * inside onChanged.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    /** 内容向下偏移的像素 */
    private int scrollingOffset;
    /**
     * Only the whole-pixel part of each move is consumed, so the fraction carries into the next
     * ACTION_MOVE.
     */
    private float lastTouchY;
    /**
     * Last absolute Y read from the Scroller. It is reset to 0 before each fling and snap because
     * both start at 0, and computeScroll subtracts it to get per-frame deltas.
     */
    private int lastScrollY;
    /**
     * True while the Scroller runs a snap from justify rather than a fling; computeScroll uses it
     * to decide whether to stop at an edge and what to do when the run ends.
     */
    private boolean justifying;
    private Scroller scroller;
    private GestureDetector gestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // Returning true from onDown keeps the detector tracking the gesture, so it can report
            // onFling at ACTION_UP.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (getItemsCount() == 0) {
                    return false;
                }
                lastScrollY = 0;
                justifying = false;
                // Only the vertical axis moves, starting from 0; a positive velocityY moves
                // entries down, toward lower indexes. The wide bounds leave stopping to the edge
                // check in computeScroll.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }
        });
        // GestureDetector reports no fling after a long press, so turning it off keeps a fling
        // possible after the finger has rested.
        gestureDetector.setIsLongpressEnabled(false);
        // The entries are drawn centred on centerX; the label drawing in onDraw switches to LEFT
        // and must switch back.
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(2);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /**
     * A null adapter shows nothing. The current index is kept, within the new entry count.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        // Example: currentItem 7 with a new count of 5 becomes 4. With a count of 0 the index is
        // left unchanged.
        if (count > 0 && currentItem >= count) {
            currentItem = count - 1;
        }
        // Any running fling or snap is stopped and the partial row offset dropped, since they were
        // computed for the old entries.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Out-of-range indexes are ignored unless the wheel is cyclic, where they wrap. A change
     * notifies the changing listeners.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Example with count 5: -1 becomes 4 and 12 becomes 2, because the Java remainder
            // keeps the sign of the dividend.
            index %= count;
            if (index < 0) {
                index += count;
            }
        }
        scroller.forceFinished(true);
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public String getLabel() {
        return label;
    }

    /**
     * Text drawn after the current entry, e.g. "年".
     */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /**
     * With untilNow set, the label is left out after a non-numeric current entry, such as the
     * "until now" entry of a year wheel.
     */
    public void setUntileNow(boolean untilNow) {
        this.untilNow = untilNow;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    private void changeCurrentItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        // With the default TEXT_SIZE of 40 each row is 80 px, so five visible rows need 400 px
        // plus padding.
        return TEXT_SIZE * 2;
    }

    /**
     * @return the text of the entry that is offset rows away from the current one, or null
     */
    private String getTextAt(int offset) {
        int count = getItemsCount();
        if (count == 0) {
            return null;
        }
        // Example with count 5 and currentItem 0: offset -1 gives index 4 when cyclic and null
        // otherwise, which leaves that row blank.
        int index = currentItem + offset;
        if (cyclic) {
            index %= count;
            if (index < 0) {
                index += count;
            }
        } else if (index < 0 || index >= count) {
            return null;
        }
        return adapter.getItem(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set on every measure and draw because TEXT_SIZE is a shared static that may have
        // changed.
        textPaint.setTextSize(TEXT_SIZE);
        int desiredHeight = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        // Width is the widest entry plus the label plus one TEXT_SIZE of spare room.
        int desiredWidth = (int) (getMaxTextWidth() + textPaint.measureText(label == null ? "" : label))
                + TEXT_SIZE + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(Math.max(desiredWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(desiredHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    private float getMaxTextWidth() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        int maxLength = adapter.getMaximumLength();
        if (maxLength > 0) {
            // A known maximum length is measured as that many "0" characters, e.g. 4 gives four
            // digit widths, instead of measuring every entry.
            return textPaint.measureText("0") * maxLength;
        }
        float max = 0;
        for (int i = 0; i < count; i++) {
            String text = adapter.getItem(i);
            if (text != null) {
                max = Math.max(max, textPaint.measureText(text));
            }
        }
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setTextSize(TEXT_SIZE);
        int itemHeight = getItemHeight();
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        float centerX = (left + right) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so this shift puts the text's vertical middle on the row's y rather
        // than its baseline.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;

        if (getItemsCount() > 0) {
            // With five visible rows half is 3, so rows -3 to 3 are drawn; the outer pair lets
            // entries sliding in during a scroll show before they reach the visible area.
            int half = VISIBLE_ITEMS / 2 + 1;
            for (int i = -half; i <= half; i++) {
                String text = getTextAt(i);
                if (text == null) {
                    continue;
                }
                // Example: itemHeight 80, i 1 and scrollingOffset 20 give centerY + 100.
                float y = centerY + i * itemHeight + scrollingOffset;
                // 离中间越远越淡
                float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half)));
                // The dark color stays with row 0 only while the offset is under half a row, so
                // the highlight moves as soon as the next entry is nearer the centre.
                textPaint.setColor(i == 0 && Math.abs(scrollingOffset) < itemHeight / 2
                        ? CURRENT_TEXT_COLOR : OTHER_TEXT_COLOR);
                textPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
                canvas.drawText(text, centerX, y + baselineShift, textPaint);
            }

            String current = getTextAt(0);
            if (label != null && label.length() > 0 && current != null && !(untilNow && !isNumeric(current))) {
                textPaint.setColor(CURRENT_TEXT_COLOR);
                textPaint.setTextAlign(Paint.Align.LEFT);
                // The label starts a quarter TEXT_SIZE past the right edge of the centred current
                // text, which is why alignment changes to LEFT.
                float x = centerX + textPaint.measureText(current) / 2f + TEXT_SIZE / 4f;
                canvas.drawText(label, x, centerY + baselineShift, textPaint);
                textPaint.setTextAlign(Paint.Align.CENTER);
            }
        }

        // The lines sit half a row above and below centerY, framing exactly the middle row.
        canvas.drawLine(left, centerY - itemHeight / 2f, right, centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(left, centerY + itemHeight / 2f, right, centerY + itemHeight / 2f, linePaint);
    }

    private static boolean isNumeric(String text) {
        if (text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Character.isDigit also accepts digits from other scripts, not only 0 to 9.
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are still consumed while disabled or empty, so nothing reaches views beneath the
        // wheel.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // Touching down stops a running fling or snap, so the finger takes over from the
                // current offset.
                scroller.forceFinished(true);
                justifying = false;
                ViewParent parent = getParent();
                if (parent != null) {
                    // 滚轮自己处理竖直拖动
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a move of 3.7 px scrolls 3 px and advances lastTouchY by 3, keeping 0.7
                // for the next event.
                int dy = (int) (event.getY() - lastTouchY);
                if (dy != 0) {
                    lastTouchY += dy;
                    doScroll(dy);
                }
                break;
            default:
                break;
        }
        // Every event, including DOWN and MOVE, is passed on; at UP the result is true only when
        // onFling started a fling, otherwise the wheel snaps now.
        boolean flung = gestureDetector.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flung) {
            justify();
        }
        return true;
    }

    /**
     * Moves the entries dy pixels down, changing the current entry for each whole row passed.
     *
     * @return true when a non-cyclic wheel hit its first or last entry
     */
    private boolean doScroll(int dy) {
        int count = getItemsCount();
        if (count == 0) {
            // With no entries the offset is cleared and the edge is reported, which makes
            // computeScroll stop a fling.
            scrollingOffset = 0;
            return true;
        }
        int itemHeight = getItemHeight();
        scrollingOffset += dy;
        // Example: itemHeight 80, currentItem 5, offset 0 and dy 170 give 2 rows, pos 3 and a
        // remaining offset of 10; dy -170 gives -2 rows, pos 7 and offset -10, since division
        // truncates toward zero.
        int rows = scrollingOffset / itemHeight;
        int pos = currentItem - rows;
        boolean atEdge = false;
        if (cyclic) {
            pos %= count;
            if (pos < 0) {
                pos += count;
            }
        } else if (pos < 0) {
            // Only the rows that fit are taken. Example: currentItem 1 and offset 170 take 1 row,
            // leaving 90, which the half-row limit below cuts to 40.
            rows = currentItem;
            pos = 0;
            atEdge = true;
        } else if (pos >= count) {
            rows = currentItem - (count - 1);
            pos = count - 1;
            atEdge = true;
        }
        scrollingOffset -= rows * itemHeight;
        if (!cyclic) {
            // 首尾最多拉出半行
            int limit = itemHeight / 2;
            if (pos == 0 && scrollingOffset > limit) {
                scrollingOffset = limit;
                atEdge = true;
            } else if (pos == count - 1 && scrollingOffset < -limit) {
                scrollingOffset = -limit;
                atEdge = true;
            }
        }
        changeCurrentItem(pos);
        invalidate();
        // computeScroll uses this result to stop a fling at the first or last entry.
        return atEdge;
    }

    /**
     * Scrolls to the nearest whole entry.
     */
    private void justify() {
        int itemHeight = getItemHeight();
        int offset = scrollingOffset;
        if (offset == 0) {
            justifying = false;
            return;
        }
        int dy = -offset;
        // Within half a row the wheel scrolls back by -offset. Past half a row it scrolls on to
        // the next row when one exists. Example: offset 50 with 80 px rows gives dy 30, and
        // doScroll then moves the current entry up by one.
        if (Math.abs(offset) > itemHeight / 2) {
            boolean canMove = cyclic
                    || (offset > 0 ? currentItem > 0 : currentItem < getItemsCount() - 1);
            if (canMove) {
                dy = offset > 0 ? itemHeight - offset : -itemHeight - offset;
            }
        }
        // startScroll counts from 0, so the delta base must restart at 0.
        lastScrollY = 0;
        justifying = true;
        scroller.startScroll(0, 0, 0, dy, JUSTIFY_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScroll runs during drawing; the Scroller's absolute Y is turned into a delta
        // since the last frame.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            boolean atEdge = delta != 0 && doScroll(delta);
            // A fling is cut off at the edge, but a snap is left to run so it can pull an
            // overscrolled edge back.
            if (atEdge && !justifying) {
                scroller.forceFinished(true);
            }
            if (scroller.isFinished()) {
                if (justifying) {
                    justifying = false;
                    // After a snap, any rounding remainder under half a row is dropped so the
                    // wheel rests exactly on a row.
                    if (Math.abs(scrollingOffset) < getItemHeight() / 2) {
                        scrollingOffset = 0;
                    }
                    invalidate();
                } else {
                    // A finished fling is followed by a snap to the nearest whole entry.
                    justify();
                }
            } else {
                // Requesting another frame keeps computeScroll running until the Scroller
                // finishes.
                postInvalidate();
            }
        }
    }
}
