// Stand-in for the IM SDK type ImRspEhelpGetSrvMode (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class ImRspEhelpGetSrvMode extends WirePacket {

}
