// Stand-in for the IM SDK type YWAccountType (outside code that can't be had).
package com.alibaba.mobileim;

public enum YWAccountType {
	wx, open
}
