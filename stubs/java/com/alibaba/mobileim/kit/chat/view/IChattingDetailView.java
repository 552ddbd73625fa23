// Stand-in for the IM kit's outside type IChattingDetailView (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.kit.chat.view;

/** The chat page as its presenter sees it. */
public interface IChattingDetailView {
	void onNeedAuthCheck(long msgId, String authTag, String extra);

	void showPsdDialog();

	void hidKeyBoard();
}
