/*
 * Builds one row of a message list in code: a horizontal LinearLayout with a 35dp icon, a title
 * that fills the leftover width, a red unread badge and an arrow. Callers set the icon and title
 * directly. The badge is controlled in two steps: setBadgeNum only changes its text, and
 * setBadgeViewVisible or setBadgeViewGone decide whether it takes space and is shown.
 */
package com.belmetix.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 消息首页的一行：图标、标题、未读数红点和右侧箭头。红点默认隐藏。
 */
public class MyUserMsgItemView extends LinearLayout {

    private ImageView iv_logo;
    private TextView tv_title;
    private TextView tv_badge;

    public MyUserMsgItemView(Context context) {
        super(context);
        init(context);
    }

    public MyUserMsgItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // Centres every child vertically inside the row, whose minimum height is 55dp.
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(55));
        setPadding(dp(15), 0, dp(15), 0);
        setBackgroundColor(Color.WHITE);
        setClickable(true);

        iv_logo = new ImageView(context);
        iv_logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams logoParams = new LayoutParams(dp(35), dp(35));
        logoParams.rightMargin = dp(12);
        addView(iv_logo, logoParams);

        tv_title = new TextView(context);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_title.setTextColor(0xFF333333);
        tv_title.setSingleLine(true);
        // Width 0 with weight 1 gives the title all the space the icon, badge and arrow leave, so
        // the badge and arrow always stay at the right edge.
        addView(tv_title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        // 未读数红点
        tv_badge = new TextView(context);
        tv_badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tv_badge.setTextColor(Color.WHITE);
        tv_badge.setGravity(Gravity.CENTER);
        // The minimum width of 18 matches the 18dp height and the 9dp corner radius, so a
        // one-digit badge is a circle; longer text widens it into a pill with 5dp side padding.
        tv_badge.setMinWidth(dp(18));
        tv_badge.setPadding(dp(5), 0, dp(5), 0);
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setColor(Color.RED);
        badgeBg.setCornerRadius(dp(9));
        tv_badge.setBackgroundDrawable(badgeBg);
        // GONE takes no space, so showing the badge narrows the title instead of moving the arrow.
        tv_badge.setVisibility(GONE);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(18));
        badgeParams.rightMargin = dp(8);
        addView(tv_badge, badgeParams);

        TextView arrow = new TextView(context);
        arrow.setText(">");
        arrow.setTextColor(0xFFBBBBBB);
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLogo(int resId) {
        iv_logo.setImageResource(resId);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * Sets the text only; call {@link #setBadgeViewVisible()} to show it.
     */
    public void setBadgeNum(String num) {
        // Any string is shown as given, with no limit or formatting; an empty string still shows
        // an 18dp red dot once the badge is visible.
        tv_badge.setText(num);
    }

    public void setBadgeViewVisible() {
        tv_badge.setVisibility(VISIBLE);
    }

    public void setBadgeViewGone() {
        tv_badge.setVisibility(GONE);
    }
}
