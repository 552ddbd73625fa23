/*
 * Eagerly created, process-wide singleton that gives read access to the PushTypeMessageListener it
 * holds.
 */
package unnamed;

import com.alibaba.tcms.PushTypeMessageListener;

public class PushListenerHolder {
	private PushTypeMessageListener listener;
	private static PushListenerHolder instance = new PushListenerHolder();

	public static PushListenerHolder getInstance() {
		return instance;
	}

	public PushTypeMessageListener getListener() {
		return listener;
	}
}
