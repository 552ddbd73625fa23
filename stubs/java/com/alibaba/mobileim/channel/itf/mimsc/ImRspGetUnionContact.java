// Stand-in for the IM SDK type ImRspGetUnionContact (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class ImRspGetUnionContact extends WirePacket {

}
