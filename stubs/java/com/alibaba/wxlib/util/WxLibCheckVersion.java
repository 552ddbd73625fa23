// Stand-in for the IM SDK type WxLibCheckVersion (outside code that can't be had).
package com.alibaba.wxlib.util;

/** The library's version check: this stand-in serves every kit version. */
public class WxLibCheckVersion {

	public static void doCheck(String version) {
	}
}
