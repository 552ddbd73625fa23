// Stand-in for the IM SDK type ITribeSysMsg (outside code that can't be had): a tribe system
// message (a member joined, quit or was removed, the tribe closed, a nick changed...).
package com.alibaba.mobileim.channel.message;

public interface ITribeSysMsg extends IMsg {

	/** The member the change was made to (for a removal: the removed member). */
	String getChangerId();
}
