/*
 * Holds one recent contact from the cloud: the contact's decoded id and its latest time, filled
 * through the setters by LatestContactRequest.
 */
package unnamed;

import com.alibaba.mobileim.channel.contact.ICloudContact;

public class CloudContactInfo implements ICloudContact{
	private long latestTime;
	private String lid;
	
	protected CloudContactInfo(){
		
	}

	
	@Override
	public long getLatestTime() {
		return latestTime;
	}


	@Override
	public String getLid() {
		return lid;
	}
	
	

	public void setLid(String lid) {
		this.lid = lid;
	}

	public void setLatestTime(long latestTime) {
		this.latestTime = latestTime;
	}
}
