// Stand-in for the IM SDK type IMsgReadedHandlerItf (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.message;

public interface IMsgReadedHandlerItf {
}
