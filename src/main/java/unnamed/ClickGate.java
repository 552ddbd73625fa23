/*
 * Process-wide switch deciding whether an action may go ahead: always allowed while not limited,
 * and while limited only if notify is enabled (default true).
 */
package unnamed;

public class ClickGate {
	
private static ClickGate instance = new ClickGate();
	
	private boolean enabled = true;

	private boolean limited;
	
	public void setOnline(boolean limted) {
		limited = limted;
	}
	public static ClickGate getInstance() {
		return instance;
	}
	
	public void setNotify(boolean enabled) {
		this.enabled = enabled;
	}
	
	
	public boolean isAllowed() {
		if (!limited)
			return true;
		return limited && enabled;
	}

}
