// Stand-in for the link_builder library (outside code that can't be had here): a small working replacement.
package com.klinker.android.link_builder;

/**
 * A piece of text to be made clickable in a TextView (by unnamed.LinkBuilder or unnamed.pc),
 * with its colour, underline and click listener. The This(...) overloads are the same setters
 * under the names some callers use.
 */
public class Link {

    /** Told the link's text when the link is clicked. */
    public interface OnClickListener {
        void onClick(String clickedText);
    }

    private final String text;
    private int textColor;
    private boolean underlined = true;
    private OnClickListener onClickListener;

    /**
     * Takes only literal text. The library's Link can also be built from a regex Pattern, which
     * this stub does not offer.
     */
    public Link(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** The colour, or 0 for the TextView's link colour. */
    public int getTextColor() {
        return textColor;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public Link setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public Link setUnderlined(boolean underlined) {
        this.underlined = underlined;
        return this;
    }

    public Link setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /** Same as {@link #setTextColor(int)}. */
    public Link This(int textColor) {
        return setTextColor(textColor);
    }

    /** Same as {@link #setUnderlined(boolean)}. */
    public Link This(boolean underlined) {
        return setUnderlined(underlined);
    }

    /** Same as {@link #setOnClickListener(OnClickListener)}. */
    public Link This(OnClickListener onClickListener) {
        return setOnClickListener(onClickListener);
    }
}
