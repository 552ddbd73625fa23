// Stand-in for the IM SDK type IYWLoginStateCallback (outside code that can't be had).
package com.alibaba.mobileim.login;

public interface IYWLoginStateCallback {
}
