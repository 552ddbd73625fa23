/*
 * Replaces TextView drawing with its own pass over the Layout's lines, redrawing each line from
 * the text. Lines that end mid-paragraph are stretched to the full content width by spreading the
 * leftover width over the gaps between code points. Lines that end a paragraph, and lines with
 * fewer than two characters, are drawn unstretched at the left padding. Line breaking still comes
 * from the normal layout.
 */
package com.belmetix.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的TextView：除段落最后一行外，每行多出的宽度平均分到字与字之间，中文长文本右边不再参差。
 * Spans are not drawn; the text is drawn plain in the current text colour.
 */
public class CBAlignTextView extends TextView {

    public CBAlignTextView(Context context) {
        super(context);
    }

    public CBAlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CBAlignTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // Before the first layout there are no lines to walk, so the normal TextView drawing is
        // used.
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        // The base drawing that would normally set these is skipped, so the colour and drawable
        // state are set here by hand.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();

        CharSequence text = getText();
        float left = getCompoundPaddingLeft();
        int top = getExtendedPaddingTop();
        float available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int lineCount = layout.getLineCount();

        for (int i = 0; i < lineCount; i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            String line = text.subSequence(start, end).toString();
            // The last line, and any line ending in a newline, closes a paragraph and stays
            // left-aligned.
            boolean paragraphEnd = i == lineCount - 1 || line.endsWith("\n");
            if (line.endsWith("\n")) {
                line = line.substring(0, line.length() - 1);
            }
            float baseline = top + layout.getLineBaseline(i);
            if (!paragraphEnd) {
                // 行尾的空格不参与对齐
                int trimmed = line.length();
                while (trimmed > 0 && line.charAt(trimmed - 1) == ' ') {
                    trimmed--;
                }
                line = line.substring(0, trimmed);
            }
            int chars = line.codePointCount(0, line.length());
            if (paragraphEnd || chars < 2) {
                canvas.drawText(line, left, baseline, paint);
                continue;
            }
            // The leftover width is shared across chars - 1 gaps. For example, 300 px available
            // and 280 px of text over 5 characters gives 5 px after each of the first four.
            float gap = (available - paint.measureText(line)) / (chars - 1);
            float x = left;
            int index = 0;
            while (index < line.length()) {
                // Steps by code point, so a surrogate pair is never split across two draws.
                int next = line.offsetByCodePoints(index, 1);
                String ch = line.substring(index, next);
                canvas.drawText(ch, x, baseline, paint);
                x += paint.measureText(ch) + gap;
                index = next;
            }
        }
    }
}
