// Stand-in for the IM kit's outside type Advice (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.aop;

/** A customization the app gives the kit for one of its screens. */
public interface Advice {
}
