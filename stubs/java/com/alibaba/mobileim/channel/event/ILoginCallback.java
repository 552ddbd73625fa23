// Stand-in for the IM SDK type ILoginCallback (outside code that can't be had).
package com.alibaba.mobileim.channel.event;

public interface ILoginCallback {

	void onLoginSuccess(String lid, String sessionId);

	void onReLoginSuccess();

	void onLogining();

	void onFail(int errCode);

	void onLogout();

	void onForceDisconnect(byte reason, String host, String message);

	void onServerAddressNotify(String address);

	void onVersionNotify(String newestVersion, String versionUrl);

	void onOtherPlatformLoginStateChange(int appId, int devType, int status);

	void onEServiceStatusUpdate(byte status);
}
