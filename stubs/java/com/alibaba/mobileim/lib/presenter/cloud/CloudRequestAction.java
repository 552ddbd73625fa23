// Stand-in for the IM SDK type CloudRequestAction (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.cloud;

public interface CloudRequestAction {
}
