/*
 * Compound view made of an icon and a count label, used as a toggleable item with two visual
 * states. All three constructors inflate the same layout into this view. Callers set the count
 * text and switch between the selected state (highlight text color) and the cancelled state (gray
 * text color), each with a drawable they supply.
 */
package com.belmetix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetix.android.R;

public class MyClickableItem extends RelativeLayout {
    private TextView tv_click_num;
    private ImageView iv_click_logo;
    public MyClickableItem(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public MyClickableItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyClickableItem(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout's children directly to this RelativeLayout,
        // which is why findViewById works straight afterwards.
        View.inflate(context, R.layout.view_clickable_item, this);
        iv_click_logo = (ImageView) findViewById(R.id.iv_click_logo);
        tv_click_num = (TextView) findViewById(R.id.tv_click_num);
    }

    /**
     * The flag is parsed as an int: "1" applies selectDrawable with the highlight color, "0"
     * applies cancleDraw with gray, and any other number leaves the view unchanged. A non-numeric
     * or null flag makes parseInt throw NumberFormatException.
     */
    public void setItemSelect(String flag, int selectDrawable,
                              int cancleDraw) {
        switch (Integer.parseInt(flag)) {
            case 0:
                setItemCancle(cancleDraw);
                break;
            case 1:
                setItemSelected(selectDrawable);
                break;
            default:
                break;
        }
    }

    public void setItemSelected(int drawableRes) {
        iv_click_logo.setImageResource(drawableRes);
        tv_click_num.setTextColor(getResources().getColor(R.color.highlight_text_color));
    }

    public void setItemCancle(int drawable) {
        iv_click_logo.setImageResource(drawable);
        tv_click_num.setTextColor(getResources().getColor(R.color.common_text_gray));
    }

    public void setNum(String num) {
        tv_click_num.setText(num);
    }

    public void setClickLogo(int drawableRes) {
        iv_click_logo.setImageResource(drawableRes);
    }
}
