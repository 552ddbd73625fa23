// Stand-in for the IM SDK type IPluginCallback (outside code that can't be had).
package com.alibaba.mobileim.channel.event;

import com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin;

import java.util.List;

public interface IPluginCallback {

	boolean onPushPlugin(NotifyPlugin plugin, int type, boolean dingdong);

	boolean onPushPlugin(List<NotifyPlugin> plugins, int type, boolean dingdong);
}
