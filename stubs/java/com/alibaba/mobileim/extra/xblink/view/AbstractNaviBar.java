// Stand-in for the IM kit's outside type AbstractNaviBar (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.extra.xblink.view;

/** A web page's navigation bar, which shows whether the page is loading. */
public abstract class AbstractNaviBar {

	public abstract void startLoading();

	public abstract void resetState();
}
