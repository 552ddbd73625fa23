// Stand-in for the IM SDK type YWCloudManager (outside code that can't be had).
package com.alibaba.mobileim.cloud;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface YWCloudManager {
	void setCloudJson(IWxCallback cloudJson);
}
