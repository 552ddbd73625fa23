/*
 * Plain holder for the fields parsed from a plugin notification's biz JSON; NotifyParser fills it
 * through the setters and copies it onto a NotifyPlugin. Unset strings stay null and unset numbers
 * 0, and they pass to the plugin unchanged.
 */
package unnamed;

public class NotifyPayload {
	private String summary;
	private int type;
	private String data;
	private int fromAppId;
	private int toAppId;
	private int flag;
	
	public String getSummary() {
		return summary;
	}
	
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public String getData() {
		return data;
	}
	
	public void setData(String data) {
		this.data = data;
	}
	
	public int getFromAppId() {
		return fromAppId;
	}
	
	public void setFromAppId(int fromAppId) {
		this.fromAppId = fromAppId;
	}
	
	public int getToAppId() {
		return toAppId;
	}
	
	public void setToAppId(int toAppId) {
		this.toAppId = toAppId;
	}
	
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

}
