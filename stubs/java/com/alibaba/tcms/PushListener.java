// Stand-in for the push SDK type PushListener (outside code that can't be had).
package com.alibaba.tcms;

/** Listener for push messages (only held, never called, by the kit). */
public interface PushListener {
}
