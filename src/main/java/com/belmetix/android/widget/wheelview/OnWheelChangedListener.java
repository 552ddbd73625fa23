package com.belmetix.android.widget.wheelview;

/**
 * Told whenever the current entry of a {@link WheelView} changes.
 */
public interface OnWheelChangedListener {

    /**
     * @param wheel    the wheel whose current entry changed
     * @param oldValue the previous current index
     * @param newValue the new current index
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
