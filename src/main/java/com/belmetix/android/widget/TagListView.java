/*
 * Lays out tag labels in rows, wrapping to a new row when the next one does not fit. onMeasure and
 * onLayout walk the children in the same order with the same spacing and wrap rule, so the
 * positions match the measured size. setTags and addTag keep the tag list and the child views in
 * step, and each view's colours are fixed when it is created.
 */
package com.belmetix.android.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签流式布局：标签从左到右排列，一行放不下时换行。选中的标签用主题色描边，未选中的用灰色。
 * Each tag view holds its {@link Tag} as its view tag.
 */
public class TagListView extends ViewGroup {

    private static final int CHECKED_COLOR = 0xFF3D9BE9;
    private static final int UNCHECKED_COLOR = 0xFF999999;

    /**
     * Entry i matches child view i only while views are added through addTag alone.
     */
    private final List<Tag> tags = new ArrayList<Tag>();
    private int horizontalSpacing;
    private int verticalSpacing;

    public TagListView(Context context) {
        super(context);
        init();
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void init() {
        horizontalSpacing = dp(8);
        verticalSpacing = dp(8);
    }

    /**
     * Replaces the shown tags with these.
     */
    public void setTags(List<Tag> list) {
        // Both the list and the views are cleared before the new tags are added, so a null list
        // leaves the view empty.
        tags.clear();
        removeAllViews();
        if (list == null) {
            return;
        }
        for (Tag tag : list) {
            addTag(tag);
        }
    }

    public List<Tag> getTags() {
        // Returns the live list; changing it directly does not add or remove any views.
        return tags;
    }

    public void addTag(Tag tag) {
        tags.add(tag);
        TextView view = new TextView(getContext());
        view.setText(tag.getTitle());
        view.setTag(tag);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setPadding(dp(8), dp(3), dp(8), dp(3));
        int color = tag.isChecked() ? CHECKED_COLOR : UNCHECKED_COLOR;
        view.setTextColor(color);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x00000000);
        // At least 1px, because dp(1) truncates to 0 on densities below 1.0.
        bg.setStroke(Math.max(1, dp(1)), color);
        bg.setCornerRadius(dp(3));
        view.setBackgroundDrawable(bg);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so every tag goes on a single line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // The lineWidth > 0 check means the first tag on a line is always placed, even if it
            // is wider than maxLineWidth; with a 200px limit, 16px spacing and widths 90, 90, 30,
            // the first two fit (196) and the third wraps (242).
            if (lineWidth > 0 && lineWidth + horizontalSpacing + cw > maxLineWidth) {
                // 换行
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight + verticalSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + cw;
            lineHeight = Math.max(lineHeight, ch);
        }
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;

        // resolveSize uses the spec size under EXACTLY, caps the content size under AT_MOST, and
        // otherwise uses the content size as it is.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // child.layout takes coordinates relative to this view, so the right limit is measured
        // from 0, not from l.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // x already includes the spacing after the previous tag, so this is the same test as
            // in onMeasure whenever the laid-out width equals the measured width.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            // The spacing is added after every tag, so the next wrap test includes it; a trailing
            // spacing on the last tag has no effect.
            x += cw + horizontalSpacing;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
