// Stand-in for the IM SDK type CntRspGetblack (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class CntRspGetblack extends WirePacket {

}
