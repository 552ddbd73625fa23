// Stand-in for the IM SDK type IContact (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.contact;

public interface IContact {
	String getShowName();
	String getLid();
	/** The show name's spelling by first letters, one entry per character. */
	String[] getShortPinyins();
}
