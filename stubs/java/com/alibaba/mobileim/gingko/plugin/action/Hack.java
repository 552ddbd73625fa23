// Stand-in for the IM kit's outside type Hack (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.gingko.plugin.action;

import java.lang.reflect.Method;

/** Reflection made short: finds a class by name and a method on it, and calls the method. */
public class Hack {

	public static class HackDeclaration {

		/** The class or method asked for is not there. */
		public static class HackAssertionException extends Exception {

			public HackAssertionException(Throwable cause) {
				super(cause);
			}
		}
	}

	/** A class found by name. */
	public static class aux {

		private final Class<?> clazz;

		aux(Class<?> clazz) {
			this.clazz = clazz;
		}

		/** The method with this name and these parameter types, public or declared here. */
		public con This(String methodName, Class<?>... parameterTypes) throws HackDeclaration.HackAssertionException {
			try {
				return new con(clazz.getMethod(methodName, parameterTypes));
			} catch (NoSuchMethodException e) {
				try {
					Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
					method.setAccessible(true);
					return new con(method);
				} catch (NoSuchMethodException e2) {
					throw new HackDeclaration.HackAssertionException(e2);
				}
			}
		}
	}

	/** A method found on a class. */
	public static class con {

		private final Method method;

		con(Method method) {
			this.method = method;
		}

		public Method This() {
			return method;
		}

		/** Calls the method on the target; null when the call fails. */
		public Object This(Object target, Object... args) {
			try {
				return method.invoke(target, args);
			} catch (Exception e) {
				return null;
			}
		}
	}

	public static aux This(String className) throws HackDeclaration.HackAssertionException {
		try {
			return new aux(Class.forName(className));
		} catch (ClassNotFoundException e) {
			throw new HackDeclaration.HackAssertionException(e);
		}
	}
}
