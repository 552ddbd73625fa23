// Stand-in for the IM SDK type NetWorkState (outside code that can't be had).
package com.alibaba.mobileim.lib.model.httpmodel;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.mobileim.channel.constant.WXType;

/** The channel's connection type and strength, as last reported. */
public class NetWorkState {

	public interface INetWorkStateChangeListener {
		void onNetWorkChange();
	}

	/** Null until the channel reports a type: the in-process channel is taken as reachable. */
	private WXType.WXCommuType commuType;
	private int strength = 2;
	private final List<INetWorkStateChangeListener> listeners = new ArrayList<INetWorkStateChangeListener>();

	/** Records the type and tells the listeners. */
	public void This(WXType.WXCommuType type) {
		commuType = type;
		for (INetWorkStateChangeListener listener : new ArrayList<INetWorkStateChangeListener>(listeners)) {
			listener.onNetWorkChange();
		}
	}

	/** Adds a listener of type changes. */
	public void This(INetWorkStateChangeListener listener) {
		listeners.add(listener);
	}

	/** Removes a listener of type changes. */
	public void thing(INetWorkStateChangeListener listener) {
		listeners.remove(listener);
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
