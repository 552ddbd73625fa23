// Stand-in for the IM SDK type AdviceBinder (outside code that can't be had).
package com.alibaba.mobileim.aop;

import java.util.HashMap;
import java.util.Map;

/** Binds the app's advice classes to the kit's pointcuts. */
public class AdviceBinder {

	private static final Map<PointCutEnum, Class<?>> advices = new HashMap<PointCutEnum, Class<?>>();

	/** Binds the class to the pointcut; a later binding replaces an earlier one. */
	public static synchronized void blindAdvice(PointCutEnum pointcut, Class<?> adviceClass) {
		advices.put(pointcut, adviceClass);
	}

	static synchronized Class<?> getAdvice(PointCutEnum pointcut) {
		return advices.get(pointcut);
	}
}
