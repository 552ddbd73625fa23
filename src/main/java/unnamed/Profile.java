/*
 * Plain holder for one user's fields, filled by ProfileListCallback from matching JSON keys.
 */
package unnamed;

public class Profile {
	public String nick;
	public String userId;
	public String taobaoId;
	public String icon;
	public String mobile;
	public String email;
}
