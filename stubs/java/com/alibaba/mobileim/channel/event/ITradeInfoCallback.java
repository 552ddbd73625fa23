// Stand-in for the IM SDK type ITradeInfoCallback (outside code that can't be had).
package com.alibaba.mobileim.channel.event;

import com.alibaba.mobileim.channel.constant.WXType;

public interface ITradeInfoCallback {

	void onOrderStatusChange(long userId, String tid, WXType.WxOrderStatus status);
}
