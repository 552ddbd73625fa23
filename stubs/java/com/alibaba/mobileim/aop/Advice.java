// Stand-in for the IM SDK type Advice (outside code that can't be had).
package com.alibaba.mobileim.aop;

/** A customization the app gives the kit for one of its screens. */
public interface Advice {
}
