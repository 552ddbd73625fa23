/*
 * Holds one contact's online status, set after construction through setOnlineStatus.
 */
package unnamed;

import com.alibaba.mobileim.channel.contact.IOnlineContact;

public class OnlineContact implements IOnlineContact{
	
	private int onlineStatus;
	
	protected OnlineContact(){}

	public void setOnlineStatus(int onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	@Override
	public int getOnlineStatus() {
		return onlineStatus;
	}
	
}
