/*
 * Builds one row of an edit form in code: a RelativeLayout holding a hidden required marker, a
 * title, a right-aligned value that is cut with an ellipsis when too long, an arrow and a bottom
 * divider. All constructors run init, which adds the children in an order where each
 * RelativeLayout rule points only at a sibling id that has already been set. The value sits
 * between the title and the arrow. Callers fill the row with setTitle and setContent and read the
 * value back with getContent. The required marker has no field, so it can only be reached by its
 * id.
 */
package com.belmetix.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetix.android.R;

/**
 * 资料编辑页的一行：左边标题（前面可显示必填标记），右边内容和箭头，底部分割线。
 * The children carry the ids R.id.iv_required_flag (hidden until shown by the caller),
 * R.id.tv_title, R.id.tv_content (with RelativeLayout.LayoutParams), R.id.iv_more and R.id.iv_line.
 */
public class MyEditInfoItem extends RelativeLayout {

    private TextView tv_title;
    private TextView tv_content;

    public MyEditInfoItem(Context context) {
        super(context);
        init(context);
    }

    public MyEditInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyEditInfoItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Converts dp to whole pixels for this screen, and the cast truncates; at density 2.0, dp(50)
     * gives 100, and at 0.75, dp(1) gives 0.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        // This is a minimum, not a fixed height, so larger text can still make the row taller.
        setMinimumHeight(dp(50));
        setBackgroundColor(Color.WHITE);
        // The TextView children are not clickable, so a tap anywhere on the row reaches a click
        // listener set on the row itself.
        setClickable(true);

        // 必填标记
        TextView requiredFlag = new TextView(context);
        requiredFlag.setId(R.id.iv_required_flag);
        requiredFlag.setText("*");
        requiredFlag.setTextColor(Color.RED);
        requiredFlag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // INVISIBLE keeps the marker's 15dp slot, so the title starts at the same x whether or not
        // the marker is shown.
        requiredFlag.setVisibility(INVISIBLE);
        LayoutParams flagParams = new LayoutParams(dp(15), LayoutParams.WRAP_CONTENT);
        flagParams.addRule(CENTER_VERTICAL);
        flagParams.addRule(ALIGN_PARENT_LEFT);
        requiredFlag.setGravity(Gravity.CENTER);
        addView(requiredFlag, flagParams);

        tv_title = new TextView(context);
        tv_title.setId(R.id.tv_title);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv_title.setTextColor(0xFF333333);
        tv_title.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_VERTICAL);
        // The title is placed to the right of the marker, which is pinned to the parent's left
        // edge, so the marker's width is always the title's left offset.
        titleParams.addRule(RIGHT_OF, R.id.iv_required_flag);
        addView(tv_title, titleParams);

        // 右侧箭头
        TextView more = new TextView(context);
        more.setId(R.id.iv_more);
        more.setText(">");
        more.setTextColor(0xFFBBBBBB);
        more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LayoutParams moreParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        moreParams.addRule(CENTER_VERTICAL);
        moreParams.addRule(ALIGN_PARENT_RIGHT);
        moreParams.rightMargin = dp(15);
        addView(more, moreParams);

        tv_content = new TextView(context);
        tv_content.setId(R.id.tv_content);
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv_content.setTextColor(0xFF999999);
        tv_content.setSingleLine(true);
        tv_content.setEllipsize(TextUtils.TruncateAt.END);
        tv_content.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // With MATCH_PARENT plus both LEFT_OF and RIGHT_OF, RelativeLayout limits the width to the
        // gap between title and arrow; RIGHT gravity keeps the text against the arrow, and END
        // ellipsizing cuts long values.
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentParams.addRule(CENTER_VERTICAL);
        contentParams.addRule(LEFT_OF, R.id.iv_more);
        contentParams.addRule(RIGHT_OF, R.id.tv_title);
        contentParams.leftMargin = dp(20);
        contentParams.rightMargin = dp(8);
        addView(tv_content, contentParams);

        // 底部分割线
        View line = new View(context);
        line.setId(R.id.iv_line);
        line.setBackgroundColor(0xFFE5E5E5);
        // The height is 1 raw pixel, not dp, so the divider is one physical pixel thick on every
        // density.
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        lineParams.leftMargin = dp(15);
        addView(line, lineParams);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setContent(String content) {
        tv_content.setText(content);
    }

    /**
     * Returns the text currently shown, which is an empty string if setContent was never called.
     */
    public String getContent() {
        return tv_content.getText().toString();
    }
}
