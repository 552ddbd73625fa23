// Stand-in for the IM SDK type ICommuStateListener (outside code that can't be had).
package com.alibaba.mobileim.channel.event;

public interface ICommuStateListener {
}
