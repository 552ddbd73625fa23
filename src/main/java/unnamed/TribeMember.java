/*
 * The fields are filled one at a time through setters and stay null until set; the role is kept as
 * text.
 */
package unnamed;

/** One member of a tribe as the tribe member list reply gives it: nick, user id and role. */
public class TribeMember {

	private String nick;
	private String uid;
	private String role;

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
