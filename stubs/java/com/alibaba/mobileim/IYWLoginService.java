// Stand-in for the IM SDK type IYWLoginService (outside code that can't be had).
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;
import unnamed.LoginParam2;

public interface IYWLoginService {

	void login(LoginParam2 loginParam, IWxCallback callback);

	void logout(IWxCallback callback);
}
