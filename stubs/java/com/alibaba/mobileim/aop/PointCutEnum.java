// Stand-in for the IM SDK type PointCutEnum (outside code that can't be had).
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
	YWSDK_GLOBAL_CONFIG_POINTCUT, CHATTING_FRAGMENT_POINTCUT, CHATTING_FRAGMENT_UI_POINTCUT, CONVERSATION_FRAGMENT_POINTCUT
}
