// Stand-in for the IM SDK type TcmsCheckVersion (outside code that can't be had).
package com.alibaba.tcms.util;

/** The push library's version check: this stand-in serves every kit version. */
public class TcmsCheckVersion {

	public static void doCheck(String version) {
	}
}
