// Stand-in for the IM SDK type ImRspGetLogonInfo (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class ImRspGetLogonInfo extends WirePacket {

}
