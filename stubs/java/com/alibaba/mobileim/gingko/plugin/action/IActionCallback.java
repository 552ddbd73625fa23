// Stand-in for the IM kit's outside type IActionCallback (IM SDK; outside code that can't be had).
package com.alibaba.mobileim.gingko.plugin.action;

import java.util.Map;
import android.content.Intent;

/** Told how an action (a URL the kit runs) ended. */
public interface IActionCallback {

	void onSuccess(Map<String, Object> result);

	void onSuccessResultIntent(int requestCode, Intent intent);

	void onError(int errorCode, String explanation);
}
