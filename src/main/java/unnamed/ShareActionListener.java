/*
 * Callback with one no-argument method per share target, called by the share dialog on an icon
 * tap.
 */
package unnamed;

public abstract class ShareActionListener {
	
	public abstract void onSinaShare();
	public abstract void onWeixinShare();
	public abstract void onQqShare();
	public abstract void onWechatShare();

}
