// Stand-in for the IM SDK type CompleteCallBack (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.contact.callback;

/** Told once a step of a contact sync has ended, whatever its outcome. */
public interface CompleteCallBack {
	void onFinish();
}
