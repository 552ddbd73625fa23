/*
 * Wraps another callback for a nickname change and forwards success only when the first result is
 * an ImRspTribe with return code 0. Errors are logged before they are forwarded, and progress is
 * passed straight through.
 */
package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;

public class ModifyNickCallback implements IWxCallback {
	private IWxCallback callback;

	public ModifyNickCallback(IWxCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object... result) {
		if (result[0] != null && result[0] instanceof ImRspTribe) {
			// A non-zero return code is logged and then reported as error 0 with a fixed message,
			// so the code itself appears only in the log.
			if (((ImRspTribe) result[0]).getRetcode() == 0) {
				if (callback != null)
					callback.onSuccess(result);
			} else {
				if (callback != null) {
					Logger.d("ModifyTribeUserNickCallback",
							"onSuccess()中返回码竟然不是0!!! retcode:"
									+ ((ImRspTribe) result[0]).getRetcode());
					callback.onError(0,"onSuccess()中返回码竟然不是0!!!");
				}
			}
		} else {
			if (callback != null) {
				Logger.d("ModifyTribeUserNickCallback", "返回信息格式不正确!!!");
				callback.onError(0,"返回信息格式不正确!!!");
			}

		}
	}

	@Override
	public void onError(int err, String description) {
		Logger.d("ModifyTribeUserNickCallback", "code: " + err + " info:"
				+ description);
		if (callback != null)
			callback.onError(err, description);
	}

	@Override
	public void onProgress(int progress) {
		if (callback != null)
			callback.onProgress(progress);
	}

}
