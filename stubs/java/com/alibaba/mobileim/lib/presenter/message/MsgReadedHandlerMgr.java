// Stand-in for the IM SDK type MsgReadedHandlerMgr (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.message;

public class MsgReadedHandlerMgr {
}
