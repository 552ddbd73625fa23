// Stand-in for the IM kit's outside type AppCheckUtil (push SDK; outside code that can't be had).
package com.alibaba.tcms.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.alibaba.tcms.service.TCMSService;

import java.util.List;

/** Whether an installed package declares the push service. */
public class AppCheckUtil {

	public static boolean isTCMServiceExists(Context context, String packageName) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(packageName, TCMSService.class.getName()));
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
		return services != null && !services.isEmpty();
	}
}
