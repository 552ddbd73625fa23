// Stand-in for the IM SDK type IYWConnectionListener (outside code that can't be had).
package com.alibaba.mobileim.login;

public interface IYWConnectionListener {
	void onDisconnect(int code, String info);
	void onReConnecting();
	void onReConnected();
}
