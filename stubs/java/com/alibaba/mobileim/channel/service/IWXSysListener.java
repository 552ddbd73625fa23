// Stand-in for the IM kit's outside type IWXSysListener (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.channel.service;

/** Listener of the channel's system events (network changes); the kit only registers it. */
public interface IWXSysListener {
}
