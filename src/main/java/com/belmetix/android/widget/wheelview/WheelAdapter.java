package com.belmetix.android.widget.wheelview;

/**
 * Supplies the entries shown by a {@link WheelView}.
 */
public interface WheelAdapter {

    /**
     * @return the number of entries
     */
    int getItemsCount();

    /**
     * @param index the entry index
     * @return the text of the entry, or null when the index is out of range
     */
    String getItem(int index);

    /**
     * @return the longest entry length in characters, or a value of 0 or less when unknown
     */
    int getMaximumLength();
}
