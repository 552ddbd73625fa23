/*
 * Builds its views in code: an image filling the frame and a clickable arrow centred at the
 * bottom, both created by init from either constructor. The view itself is the arrow's click
 * listener and forwards each tap to the delegate, doing nothing if no delegate is set. Image
 * content, image padding and arrow visibility are set from outside after construction.
 */
package com.belmetix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 申请页竖直翻页中的一页：一张说明图片，底部一个“下一页”箭头，点击箭头通知代理翻页。
 */
public class ApplyVerticalPagerView extends FrameLayout implements View.OnClickListener {

    private ImageView imageView;
    private TextView arrowView;
    private ApplyVerticalPagerViewDelegate delegate;

    public ApplyVerticalPagerView(Context context) {
        super(context);
        init(context);
    }

    public ApplyVerticalPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Added first, so the arrow, which is added later, draws above the image.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        arrowView = new TextView(context);
        arrowView.setText("∨");
        arrowView.setTextColor(0xFF999999);
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        arrowView.setGravity(Gravity.CENTER);
        // 10 dp converted to pixels for this screen, padding every side of the arrow and so
        // enlarging its tap area.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        arrowView.setPadding(padding, padding, padding, padding);
        arrowView.setOnClickListener(this);
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(arrowView, arrowParams);
    }

    public void setDelegate(ApplyVerticalPagerViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void setImageViewContent(int resId) {
        // Replaces the image immediately; nothing else on the page changes.
        imageView.setImageResource(resId);
    }

    public void setImageViewPadding(int left, int top, int right, int bottom) {
        imageView.setPadding(left, top, right, bottom);
    }

    /**
     * @param visible false 时隐藏“下一页”箭头（最后一页）
     */
    public void setArrowViewVisibility(boolean visible) {
        arrowView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // Taps made before setDelegate is called are dropped, not queued.
        if (delegate != null) {
            delegate.didClickNext();
        }
    }

    public interface ApplyVerticalPagerViewDelegate {
        /**
         * 点击了“下一页”箭头
         */
        void didClickNext();
    }
}
