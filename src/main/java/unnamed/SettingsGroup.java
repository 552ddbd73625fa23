/*
 * Plain mutable holder for a named, titled group of SettingsItem entries with a sort order.
 * setItems stores the list reference as given, so later changes the caller makes to that list show
 * through getItems.
 */
package unnamed;

import java.util.List;

public class SettingsGroup {
	private String name;

	private String title;

	private List<SettingsItem> items;

	/**
	 * Stays 0 until setOrder is called.
	 */
	private int order = 0;

	public int getOrder(){
		return order;
	}

	public void setOrder(int order){
		this.order=order;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SettingsItem> getItems() {
		return items;
	}

	public void setItems(List<SettingsItem> items) {
		this.items = items;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
