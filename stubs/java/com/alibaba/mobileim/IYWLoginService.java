// Stand-in for the IM SDK type IYWLoginService (outside code that can't be had).
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.YWPwdType;

import unnamed.KitLoginParam;

public interface IYWLoginService {

	void login(KitLoginParam loginParam, IWxCallback callback);

	@Deprecated
	void login(String userId, String password, long timeout, IWxCallback callback);

	@Deprecated
	void login(String userId, String password, YWPwdType pwdType, long timeout, IWxCallback callback);

	void logout(IWxCallback callback);
}
