// Stand-in for the IM SDK type CloudRequestAction (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.cloud;

/** A step a cloud manager runs later, e.g. when a request times out. */
public interface CloudRequestAction {
	void doAction();
}
