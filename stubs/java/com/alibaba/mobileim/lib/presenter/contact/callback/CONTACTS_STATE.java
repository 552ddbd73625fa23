// Stand-in for the IM SDK type CONTACTS_STATE (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.contact.callback;

/** Where one step of a contact sync stands. */
public enum CONTACTS_STATE {
	STATE_INIT, STATE_SUCCESS, STATE_FAILED
}
