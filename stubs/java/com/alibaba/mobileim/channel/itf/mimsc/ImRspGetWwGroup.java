// Stand-in for the IM SDK type ImRspGetWwGroup (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class ImRspGetWwGroup extends WirePacket {

}
