// Stand-in for the IM kit's outside type CustomTitleBarAdvice (IM SDK; outside code that can't be had).
package com.alibaba.mobileimexternal.ui.aop.pointcuts.friends;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import com.alibaba.mobileim.aop.Advice;

/** A fragment's title bar, made by the app. */
public interface CustomTitleBarAdvice extends Advice {

	View getCustomTitle(Fragment fragment, Context context, LayoutInflater inflater);
}
