// Stand-in for the IM SDK type ImRspReadTimes (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class ImRspReadTimes extends WirePacket {

}
