/*
 * Wheel item source for a contiguous integer range, optionally formatted with String.format. It
 * can add one trailing "至今" entry after the maximum.
 */
package unnamed;

import com.belmetix.android.widget.wheelview.WheelAdapter;

public class NumericWheelAdapter implements WheelAdapter {

	public static final int DEFAULT_MAX_VALUE = 9;

	private static final int DEFAULT_MIN_VALUE = 0;


	private int minValue;

	private int maxValue;

	private String format;
	
	private boolean showNow;

	public NumericWheelAdapter() {
		this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}
	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}
	/**
	 * Delegates with no format and then records showNow.
	 */
	public NumericWheelAdapter(int minValue, int maxValue,boolean showNow) {
		this(minValue, maxValue, null);
		this.showNow = showNow;
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// With 1990 to 2024 and showNow, the count is 36, so index 35 returns the extra entry
			// and index 34 returns "2024".
			if(showNow && (index == getItemsCount()-1)){
				return "至今";
			}else{
				int value = minValue + index;
				return format != null ? String.format(format, value) : Integer.toString(value);
			}
		}
		return null;
	}

	// with showNow one extra "until now" entry follows the last value
	public int getItemsCount() {
		// The range 1 to 12 gives 12 items, or 13 with showNow.
		return showNow?(maxValue - minValue + 2):(maxValue - minValue + 1);
	}

	public int getMaximumLength() {
		// Digits of the larger absolute endpoint, plus one for a minus sign: -50 to 9 gives "50",
		// length 2, so 3.
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
    	int maxLen = Integer.toString(max).length();
    	if (minValue < 0) {
    		maxLen++;
    	}
    	return maxLen;
	}
}
