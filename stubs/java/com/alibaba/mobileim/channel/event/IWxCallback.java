// Stand-in for the IM SDK type IWxCallback (outside code that can't be had).
package com.alibaba.mobileim.channel.event;

public interface IWxCallback extends com.alibaba.wxlib.util.IWxCallback {

	void onSuccess(Object... result);

	void onError(int code, String info);

	void onProgress(int progress);
}
