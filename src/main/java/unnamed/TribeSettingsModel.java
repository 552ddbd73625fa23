/*
 * Holds a tribe id, a flag and an at-flag that only the constructor sets, readable solely through
 * toString.
 */
package unnamed;

public class TribeSettingsModel {
	@Override
	public String toString() {
		return "YWTribeSettingsModel{" +
				"atFlag=" + atFlag +
				", flag=" + flag +
				", tribeId=" + tribeId +
				'}';
	}

	public TribeSettingsModel() {
	}

	public TribeSettingsModel(long tribeId, int flag, int atFlag) {
		this.tribeId = tribeId;
		this.flag = flag;
		this.atFlag = atFlag;
	}

	private long tribeId;
	private int flag;
	private int atFlag;
}
