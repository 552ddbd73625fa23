// Stand-in for the IM SDK type YWSDKGlobalConfig (outside code that can't be had).
package com.alibaba.mobileim.aop.custom;

public class YWSDKGlobalConfig {
}
