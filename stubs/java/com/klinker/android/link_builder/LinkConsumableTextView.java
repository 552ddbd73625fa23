// Stand-in for the link_builder library (outside code that can't be had here): a small working replacement.
package com.klinker.android.link_builder;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView that takes only touches that begin on a link; other touches go to its parent, so a
 * list row holding it still gets its clicks.
 */
public class LinkConsumableTextView extends TextView {

    private boolean touchOnLink;

    public LinkConsumableTextView(Context context) {
        super(context);
    }

    public LinkConsumableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchOnLink = hasLinkAt(event.getX(), event.getY());
        }
        return touchOnLink && super.onTouchEvent(event);
    }

    private boolean hasLinkAt(float x, float y) {
        Layout layout = getLayout();
        CharSequence text = getText();
        if (layout == null || !(text instanceof Spanned)) {
            return false;
        }
        int line = layout.getLineForVertical((int) y - getTotalPaddingTop() + getScrollY());
        int offset = layout.getOffsetForHorizontal(line, x - getTotalPaddingLeft() + getScrollX());
        return ((Spanned) text).getSpans(offset, offset, ClickableSpan.class).length > 0;
    }
}
