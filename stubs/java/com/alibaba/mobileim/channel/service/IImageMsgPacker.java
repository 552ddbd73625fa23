// Stand-in for the IM SDK type IImageMsgPacker (outside code that can't be had).
package com.alibaba.mobileim.channel.service;

public interface IImageMsgPacker {
}
