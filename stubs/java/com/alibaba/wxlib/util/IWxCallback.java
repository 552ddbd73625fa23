// Stand-in for the IM SDK type IWxCallback (outside code that can't be had).
package com.alibaba.wxlib.util;

public interface IWxCallback {

	void onSuccess(Object... result);

	void onError(int code, String info);

	void onProgress(int progress);
}
