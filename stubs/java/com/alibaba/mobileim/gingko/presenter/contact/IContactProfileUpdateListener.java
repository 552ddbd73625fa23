// Stand-in for the IM SDK type IContactProfileUpdateListener (outside code that can't be had).
package com.alibaba.mobileim.gingko.presenter.contact;

public interface IContactProfileUpdateListener {
	void onProfileUpdate();
}
