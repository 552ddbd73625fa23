// Stand-in for the IM kit's outside type INormalChattingDetailView (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.kit.chat.view;

import android.view.View;

import com.alibaba.mobileim.conversation.YWMessage;

/** The chat page with a title, an unread badge and audio playback. */
public interface INormalChattingDetailView extends IChattingDetailView {
	void cancelAnimation();

	void setUnReadCount(int count);

	void setConversationName(String name);

	void playAudio(YWMessage message, View view, int position);
}
