// Stand-in for the IM SDK type IYWTribeChangeListener (outside code that can't be had).
package com.alibaba.mobileim.gingko.presenter.tribe;

import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

public interface IYWTribeChangeListener {
	void onTribeDestroyed(YWTribe tribe);
	void onTribeInfoUpdated(YWTribe tribe);
}
