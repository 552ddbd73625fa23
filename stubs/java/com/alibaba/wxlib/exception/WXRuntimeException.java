// Stand-in for the IM SDK type WXRuntimeException (outside code that can't be had).
package com.alibaba.wxlib.exception;

public class WXRuntimeException extends RuntimeException {

	public WXRuntimeException(String message) {
		super(message);
	}
}
