// Stand-in for the IM SDK type AdviceBinder (outside code that can't be had).
package com.alibaba.mobileim.lib.presenter.aop;

public class AdviceBinder {
}
