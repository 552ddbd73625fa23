// Stand-in for the IM SDK type IConversation (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.conversation;

public interface IConversation {
}
