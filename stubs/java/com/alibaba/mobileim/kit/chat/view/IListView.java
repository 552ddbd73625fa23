// Stand-in for the IM kit's outside type IListView (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.kit.chat.view;

/** The chat page's message list as its presenter drives it. */
public interface IListView {
	void scollListToPosition(int position);

	void onInvisibleItemComing();

	void onLoadMsg();

	void onloadMoreMsg();

	void finishLoadMsg();

	void setListAutoScroll(boolean autoScroll);

	void setListToPosition(int position);

	void showCloudView();

	void hideCloudView();
}
