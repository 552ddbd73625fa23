// Stand-in for the push SDK type ChannelConnectionListener (outside code that can't be had).
package com.alibaba.tcms.vconn;

/** Listener of the push connection (the kit only registers it by its class). */
public interface ChannelConnectionListener {
}
