// Stand-in for the IM SDK type IP2PConversation (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.conversation;

public interface IP2PConversation {
	boolean isP2PConversation();
}
