// Stand-in for the IM SDK type IIMContact (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.contact;

public interface IIMContact {
	String getShowName();

	boolean isBlocked();

	int getOnlineStatus();
}
