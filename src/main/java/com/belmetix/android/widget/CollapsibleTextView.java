/*
 * Stacks a description TextView above a right-aligned toggle. setDesc resets the view to collapsed
 * and sets relayout; the next onMeasure then measures the full text once to decide whether the
 * toggle is needed at all. Clicking the toggle flips expanded and changes only the line limit and
 * the label. Line counts are checked again only after setDesc, not when the width changes later.
 */
package com.belmetix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可折叠的描述文字：超过 {@link #COLLAPSED_LINES} 行时先只显示这几行，下面的“展开/收起”切换全文。
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

    /** 折叠时显示的行数 */
    private static final int COLLAPSED_LINES = 3;

    private static final String TEXT_EXPAND = "展开";
    private static final String TEXT_COLLAPSE = "收起";

    private TextView descView;
    private TextView toggleView;

    private boolean expanded;
    /** 文字变化后，下次测量时重新判断是否需要折叠 */
    private boolean relayout;

    public CollapsibleTextView(Context context) {
        super(context);
        init(context);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        descView.setTextColor(0xFF666666);
        addView(descView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        toggleView = new TextView(context);
        toggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        toggleView.setTextColor(0xFF3D9BE9);
        toggleView.setText(TEXT_EXPAND);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        toggleView.setPadding(0, padding, 0, padding);
        // Stays hidden until a measure finds more than three lines.
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(this);
        LayoutParams toggleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        toggleParams.gravity = Gravity.RIGHT;
        addView(toggleView, toggleParams);
    }

    /**
     * Shows the text collapsed again, so a recycled list row does not keep an earlier state.
     */
    public void setDesc(CharSequence desc, TextView.BufferType type) {
        // State is reset before the text is set, so the measure that follows applies the collapsed
        // limit.
        expanded = false;
        relayout = true;
        descView.setText(desc, type);
        // Forces the measure pass in which relayout is acted on.
        requestLayout();
    }

    public CharSequence getDesc() {
        return descView.getText();
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        // Integer.MAX_VALUE removes the line limit entirely.
        descView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        toggleView.setText(expanded ? TEXT_COLLAPSE : TEXT_EXPAND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // While the view is GONE the check is postponed: relayout stays set until the view is
        // measured while visible.
        if (!relayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Cleared so that later measures skip this check until setDesc runs again.
        relayout = false;

        // 先量出全文的行数
        toggleView.setVisibility(GONE);
        descView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Text of three lines or fewer keeps the toggle hidden, and this first measure stands. For
        // example, 3 lines shows no toggle, while 4 lines shows the first 3 plus the toggle.
        if (descView.getLineCount() <= COLLAPSED_LINES) {
            return;
        }

        // expanded is false right after setDesc, so this normally applies the collapsed limit.
        descView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        toggleView.setText(expanded ? TEXT_COLLAPSE : TEXT_EXPAND);
        toggleView.setVisibility(VISIBLE);
        // Measured again because the line limit and the toggle's visibility have changed the
        // height needed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
