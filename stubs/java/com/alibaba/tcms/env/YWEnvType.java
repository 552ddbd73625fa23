// Stand-in for the IM SDK type YWEnvType (outside code that can't be had).
package com.alibaba.tcms.env;

public enum YWEnvType {
	ONLINE, PRE, DAILY, TEST, SANDBOX
}
