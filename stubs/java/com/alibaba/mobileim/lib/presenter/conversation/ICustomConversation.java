// Stand-in for the IM SDK type ICustomConversation (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.conversation;

public interface ICustomConversation {
}
