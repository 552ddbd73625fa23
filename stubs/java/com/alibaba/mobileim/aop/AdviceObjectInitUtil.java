// Stand-in for the IM SDK type AdviceObjectInitUtil (outside code that can't be had).
package com.alibaba.mobileim.aop;

public class AdviceObjectInitUtil {
}
