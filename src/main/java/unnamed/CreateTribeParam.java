/*
 * Read-only holder of the data for creating a tribe: its id, name, member ids, notice and type.
 */
package unnamed;

import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;

import java.util.List;

/**
 * Exposes getters only. The private fields can be set only inside this class; tribeType is
 * package-visible.
 */
public class CreateTribeParam {

	/**
	 * Other classes in this package can set this field directly, since it has no setter.
	 */
	YWTribeType tribeType;
	private String tribeId;
	private String tribeName;
	private List<String> memberIds;
	private String notice;
	/**
	 * Returns the stored list itself, so the caller's changes reach this object.
	 */
	public List<String> getMemberIds() {
		return memberIds;
	}
	public String getTribeId() {
		return tribeId;
	}
	public String getTribeName() {
		return tribeName;
	}
	public String getNotice() {
		return notice;
	}
	public YWTribeType getTribeType() {
		return tribeType;
	}
	
}
