// Stand-in for the IM SDK type ImReqGetLogonInfo (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class ImReqGetLogonInfo extends WirePacket {

}
