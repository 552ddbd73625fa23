// Stand-in for the IM SDK type GetTribeCallback (outside code that can't be had).
package com.alibaba.mobileim.gingko.presenter.tribe.callback;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

import unnamed.TribeInfo;

/**
 * Answer of the tribe-list request: a success carries the account's tribes as a List of TribeInfo,
 * and the listener hears the outcome. A given callback is told as well.
 */
public class GetTribeCallback implements IWxCallback {

	public interface GetTribeListner {
		void onFinish(boolean succ, List<TribeInfo> tribes, int code, String info);
	}

	private IWxCallback callback;
	private GetTribeListner listener;

	public GetTribeCallback(IWxCallback callback, GetTribeListner listener) {
		this.callback = callback;
		this.listener = listener;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object... result) {
		List<TribeInfo> tribes = null;
		if (result != null && result.length > 0 && result[0] instanceof List) {
			tribes = (List<TribeInfo>) result[0];
		}
		if (listener != null) {
			listener.onFinish(true, tribes, 0, null);
		}
		if (callback != null) {
			callback.onSuccess(result);
		}
	}

	@Override
	public void onError(int code, String info) {
		if (listener != null) {
			listener.onFinish(false, null, code, info);
		}
		if (callback != null) {
			callback.onError(code, info);
		}
	}

	@Override
	public void onProgress(int progress) {
		if (callback != null) {
			callback.onProgress(progress);
		}
	}
}
