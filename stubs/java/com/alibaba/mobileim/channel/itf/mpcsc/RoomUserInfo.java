// Stand-in for the IM SDK type RoomUserInfo (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mpcsc;

public class RoomUserInfo {
}
