// Stand-in for the IM kit's outside type AsyncBaseAdapter (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.kit.common;

import android.widget.BaseAdapter;

/** A list adapter whose rows load pictures and profiles after they are shown. */
public abstract class AsyncBaseAdapter extends BaseAdapter implements IWwAsyncBaseAdapter {

	/** Redraws the rows; the rows start their own loads as they bind. */
	public void notifyDataSetChangedWithAsyncLoad() {
		notifyDataSetChanged();
	}

	/** Nothing to start here: the rows start their own loads as they bind. */
	public void loadAsyncTask() {
	}
}
