// Stand-in for the IM SDK type AdviceObjectInitUtil (outside code that can't be had).
package com.alibaba.mobileim.aop;

import java.lang.reflect.Constructor;

/** Makes the advice bound to a pointcut, through its (Pointcut) constructor. */
public class AdviceObjectInitUtil {

	/** Null when nothing is bound there or the advice cannot be made; typed as the caller takes it. */
	@SuppressWarnings("unchecked")
	public static <T> T initAdvice(PointCutEnum type, Object context) {
		Class<?> adviceClass = AdviceBinder.getAdvice(type);
		if (adviceClass == null) {
			return null;
		}
		try {
			Constructor<?> constructor = adviceClass.getConstructor(Pointcut.class);
			return (T) constructor.newInstance(new Pointcut(type));
		} catch (Exception e) {
			return null;
		}
	}
}
