// Stand-in for the IM SDK type IYWConversationListener (outside code that can't be had).
package com.alibaba.mobileim.conversation;

public interface IYWConversationListener {
}
