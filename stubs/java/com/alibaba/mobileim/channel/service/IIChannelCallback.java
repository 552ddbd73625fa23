// Stand-in for the IM SDK type IIChannelCallback (outside code that can't be had).
package com.alibaba.mobileim.channel.service;

public interface IIChannelCallback {
}
