// Stand-in for the IM SDK type NetWorkState (outside code that can't be had).
package com.alibaba.mobileim.lib.model.httpmodel;

import com.alibaba.mobileim.channel.constant.WXType;

/** The channel's connection type and strength, as last reported. */
public class NetWorkState {

	public interface INetWorkStateChangeListener {
		void onNetWorkChange();
	}

	/** Null until the channel reports a type: the in-process channel is taken as reachable. */
	private WXType.WXCommuType commuType;
	private int strength = 2;

	public void This(WXType.WXCommuType type) {
		commuType = type;
	}

	public void This(int strength) {
		this.strength = strength;
	}

	/** No connection at all. */
	public boolean This() {
		return commuType == WXType.WXCommuType.commu_null;
	}

	/** Connected, but the signal is weak. */
	public boolean thing() {
		return commuType != null && commuType != WXType.WXCommuType.commu_null && strength < 2;
	}
}
