/*
 * Presents a fixed array as a wheel's item source. Each element is turned into display text
 * through toString, and the count is simply the array length.
 */
package unnamed;

import com.belmetix.android.widget.wheelview.WheelAdapter;

public class ArrayWheelAdapter<T> implements WheelAdapter{
	private T items[];
	private int maxLength;

	
	public ArrayWheelAdapter(T items[], int maxLength) {
		this.items = items;
		this.maxLength = maxLength;
	}
	
	public ArrayWheelAdapter(T items[]) {
		// Without an explicit limit, -1 is stored as the maximum length.
		this(items, -1);
	}
	
	
	public String getItem(int index) {
		// An index outside 0 to length - 1 yields null instead of throwing.
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	public int getItemsCount() {
		return items.length;
	}

	
	public int getMaximumLength() {
		return maxLength;
	}
}
