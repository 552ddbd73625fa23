// Stand-in for the IM SDK type MiscRspGetRequest (outside code that can't be had).
package com.alibaba.mobileim.channel.itf.mimsc;

public class MiscRspGetRequest extends WirePacket {

}
