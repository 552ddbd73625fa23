// Stand-in for the IM SDK type IShareMsg (outside code that can't be had).
package com.alibaba.mobileim.channel.message.share;

public interface IShareMsg {
}
