// Stand-in for the IM SDK type IAccountAdvice (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.aop;

public interface IAccountAdvice {
}
