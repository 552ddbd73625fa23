// Stand-in for the IM SDK type IOpenAccountAdapter (outside code that can't be had).
package com.alibaba.mobileim;

public interface IOpenAccountAdapter {
	String getSessionId();
	void refresh();
	String getOpenId();
}
