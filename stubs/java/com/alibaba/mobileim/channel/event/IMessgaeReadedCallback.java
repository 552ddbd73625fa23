// Stand-in for the IM SDK type IMessgaeReadedCallback (outside code that can't be had).
package com.alibaba.mobileim.channel.event;

import com.alibaba.mobileim.channel.message.ReadTimeItem;

import java.util.List;

public interface IMessgaeReadedCallback {

	void onReadTimesNotify(ReadTimeItem item);

	void onReadTimesRsp(List<ReadTimeItem> items, int ret);

	void onFinishPushOfflineMsg();
}
