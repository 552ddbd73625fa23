// Stand-in for the IM kit's outside type PushTypeMessageListener (push SDK; outside code that can't be had).
package com.alibaba.tcms;

/** Listener for typed push messages (only held, never called, by the kit). */
public interface PushTypeMessageListener {
}
