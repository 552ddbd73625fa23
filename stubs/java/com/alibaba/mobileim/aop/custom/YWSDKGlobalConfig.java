// Stand-in for the IM SDK type YWSDKGlobalConfig (outside code that can't be had).
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;

/** The kit's global switches; an app binds a subclass to YWSDK_GLOBAL_CONFIG_POINTCUT to change them. */
public class YWSDKGlobalConfig extends BaseAdvice {

	public YWSDKGlobalConfig(Pointcut pointcut) {
		super(pointcut);
	}

	/** Replay the last chat login at start-up; off unless the app turns it on. */
	public boolean enableAutoLogin() {
		return false;
	}
}
