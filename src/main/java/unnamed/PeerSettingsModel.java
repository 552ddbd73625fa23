/*
 * Holds an app key, a user id and a flag, set only through the constructor and exposed only via
 * toString.
 */
package unnamed;

public class PeerSettingsModel {
	@Override
	public String toString() {
		return "YWPeerSettingsModel{" + "appKey='" + appKey + '\'' +
				", userId='" + userId + '\'' +
				", flag=" + flag +
				'}';
	}

	public PeerSettingsModel() {
	}

	/**
	 * The constructor takes userId before appKey, which is the reverse of the field order.
	 */
	public PeerSettingsModel(String userId, String appKey, int flag) {
		this.appKey = appKey;
		this.userId = userId;
		this.flag = flag;
	}

	private String appKey;
	private String userId;
	private int flag;
}
