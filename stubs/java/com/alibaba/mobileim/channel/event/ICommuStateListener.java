// Stand-in for the IM SDK type ICommuStateListener (outside code that can't be had).
package com.alibaba.mobileim.channel.event;

import com.alibaba.mobileim.channel.constant.WXType;

/** Told when the connection type or its strength changes. */
public interface ICommuStateListener {

	void onCommuTypeChange(WXType.WXCommuType type);

	void onCommuStrengthChange(int strength);
}
