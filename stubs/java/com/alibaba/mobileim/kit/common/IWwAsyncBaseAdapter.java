// Stand-in for the IM kit's outside type IWwAsyncBaseAdapter (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.kit.common;

/** A list adapter whose rows load pictures and profiles after they are shown. */
public interface IWwAsyncBaseAdapter {

	void notifyDataSetChanged();

	void notifyDataSetChangedWithAsyncLoad();

	/** Starts loading the pictures and profiles of the rows on screen. */
	void loadAsyncTask();
}
