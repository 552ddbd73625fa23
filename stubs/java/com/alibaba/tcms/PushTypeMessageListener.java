// Stand-in for the push SDK type PushTypeMessageListener (outside code that can't be had).
package com.alibaba.tcms;

/** Listener for typed push messages (only held, never called, by the kit). */
public interface PushTypeMessageListener {
}
