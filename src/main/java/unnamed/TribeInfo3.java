/*
 * Plain data holder for a tribe's id, icon, acknowledge, alias, nick and level, with public fields
 * and no behaviour.
 */
package unnamed;

public class TribeInfo3 {

	public String id;
	public String icon;
	public int acknowledge;
	public String alias;
	public String nick;
	public int level;
}
