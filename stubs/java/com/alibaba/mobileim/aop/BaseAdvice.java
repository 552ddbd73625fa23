// Stand-in for the IM SDK type BaseAdvice (outside code that can't be had).
package com.alibaba.mobileim.aop;

/** Base of the app's customizations of the kit: each is made for the pointcut it is bound to. */
public abstract class BaseAdvice {

	protected final Pointcut pointcut;

	public BaseAdvice(Pointcut pointcut) {
		this.pointcut = pointcut;
	}
}
