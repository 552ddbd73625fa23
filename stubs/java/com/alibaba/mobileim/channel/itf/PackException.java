// Stand-in for the IM kit's outside type PackException (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.channel.itf;

/** A packet that cannot be read: its error code and a description. */
public class PackException extends Exception {

	public PackException(int code, String message) {
		super(message + " (" + code + ")");
	}
}
