// Stand-in for the IM kit's outside type PointcutManager (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.aop.internal;

import com.alibaba.mobileim.aop.Advice;

/** Finds the advice bound to one screen of the kit (the pointcut) and hands it to the screen. */
public class PointcutManager<T> {

	protected T pointcut;

	private Advice advices;

	public PointcutManager(T pointcut) {
		this.pointcut = pointcut;
	}

	/** The advice bound to this pointcut, or null when the app gave none. */
	public Advice getAdvices() {
		return advices;
	}
}
