// Stand-in for the IM SDK type IShopConversation (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.conversation;

public interface IShopConversation {
	/** Picks the agent the conversation talks to again. */
	void checkTargetId();
}
