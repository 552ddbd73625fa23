// Stand-in for the IM kit's outside type CustomTitleBarAdvice2 (IM SDK; outside code that can't be had).
package com.alibaba.mobileimexternal.ui.aop.pointcuts.tribeat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import com.alibaba.mobileim.aop.Advice;

/** An activity's title bar, made by the app. */
public interface CustomTitleBarAdvice2 extends Advice {

	View getCustomTitle(Activity activity, Context context, LayoutInflater inflater);
}
