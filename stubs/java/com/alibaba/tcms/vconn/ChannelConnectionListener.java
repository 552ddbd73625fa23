// Stand-in for the IM kit's outside type ChannelConnectionListener (push SDK; outside code that can't be had).
package com.alibaba.tcms.vconn;

/** Listener of the push connection (the kit only registers it by its class). */
public interface ChannelConnectionListener {
}
