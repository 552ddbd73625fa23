// Stand-in for the IM kit's outside type PushListener (push SDK; outside code that can't be had).
package com.alibaba.tcms;

/** Listener for push messages (only held, never called, by the kit). */
public interface PushListener {
}
