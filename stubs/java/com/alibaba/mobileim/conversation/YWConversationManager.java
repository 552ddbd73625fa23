// Stand-in for the IM SDK type YWConversationManager (outside code that can't be had).
package com.alibaba.mobileim.conversation;

public interface YWConversationManager {
}
