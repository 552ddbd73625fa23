/*
 * Holds one tribe's attributes as filled by TribeInfoPacker and TribeListPacker. Each parser sets
 * only some of the fields, so the rest keep Java defaults of 0 or null.
 */
package unnamed;

public class TribeInfo {
	/**
	 * Written by both parsers from the "tid" key using getLong.
	 */
	private long tid;
	private String name;
	private String icon;
	private String bulletin;
	private int checkMode;
	private int memberCount;
	/**
	 * Copied from the server reply and sent back unchanged by TribeInfoPacker.packData.
	 */
	private int lastModified;
	/**
	 * Comes from the required "recvFlag" key of each tribe list record.
	 */
	private int recvFlag;
	private String role;
	private String sign;
	/**
	 * Stays 0 when a list record omits atFlag.
	 */
	private int atFlag;
	/**
	 * Has only a getter, so it stays 0 on every instance these parsers build.
	 */
	private int tribeFlag;
	private String extra;
	/**
	 * The account's own nick in this tribe.
	 */
	private String nick;
	/**
	 * Set only when a tribe list record carries "tribeType"; otherwise it is 0.
	 */
	private int tribeType;

	public int getTribeType() {
		return tribeType;
	}

	public void setTribeType(int tribeType) {
		this.tribeType = tribeType;
	}

	public long getTid() {
		return tid;
	}
	public void setTid(long tid) {
		this.tid = tid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public int getCheckMode() {
		return checkMode;
	}
	public void setCheckMode(int checkMode) {
		this.checkMode = checkMode;
	}
    public String getRole() {
        return role;
    }
    public void setRole(String role) {
        this.role = role;
    }
    public int getRecvFlag() {
        return recvFlag;
    }
    public void setRecvFlag(int recvFlag) {
        this.recvFlag = recvFlag;
    }
    public String getIcon() {
        return icon;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public int getLastModified() {
        return lastModified;
    }
    public void setLastModified(int lastModified) {
        this.lastModified = lastModified;
    }
    public int getTribeFlag() {
        return tribeFlag;
    }
    
    public String getBulletin() {
		return bulletin;
	}
	public void setBulletin(String bulletin) {
		this.bulletin = bulletin;
	}
    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
	public int getMemberCount() {
		return memberCount;
	}
	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
	public int getAtFlag() {
		return atFlag;
	}
	public void setAtFlag(int atFlag) {
		this.atFlag = atFlag;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * nick can be set but has no getter in this class.
	 */
	public void setNick(String nick) {
		this.nick = nick;
	}
}
