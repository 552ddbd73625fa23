// Stand-in for the IM SDK type IGeoMsg (outside code that can't be had).
package com.alibaba.mobileim.channel.message;

public interface IGeoMsg extends IMsg {

	double getLongitude();

	double getLatitude();
}
