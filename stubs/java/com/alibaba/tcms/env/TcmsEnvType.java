// Stand-in for the IM SDK type TcmsEnvType (outside code that can't be had).
package com.alibaba.tcms.env;

public enum TcmsEnvType {
	ONLINE, PRE, DAILY, TEST, SANDBOX
}
