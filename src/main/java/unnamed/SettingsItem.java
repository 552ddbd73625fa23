/*
 * Plain mutable holder for one setting: its key, name, value, enabled flag and order. The key has
 * a setter but no getter, so it can be written but not read through this class.
 */
package unnamed;

public class SettingsItem {
	private String key;

	private String name;

	private String value;

	/**
	 * Starts disabled until setEnabled(true) is called.
	 */
	private boolean enabled = false;

	private int order;

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getOrder(){
		return order;
	}

	public void setOrder(int order){
		this.order=order;
	}

}
