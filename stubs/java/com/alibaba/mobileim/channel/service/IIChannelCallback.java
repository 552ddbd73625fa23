// Stand-in for the IM SDK type IIChannelCallback (outside code that can't be had).
package com.alibaba.mobileim.channel.service;

/** Receives the answer to one request sent on the channel. */
public interface IIChannelCallback {

	void ResponseSuccess(int subMask, byte[] data);

	void ResponseFail(int subMask, int errcode, byte[] body);
}
