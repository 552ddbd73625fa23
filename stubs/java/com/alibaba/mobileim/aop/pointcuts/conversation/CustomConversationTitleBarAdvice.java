// Stand-in for the IM SDK type CustomConversationTitleBarAdvice (outside code that can't be had).
package com.alibaba.mobileim.aop.pointcuts.conversation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

/** The conversation list's title bar, made by the app. */
public interface CustomConversationTitleBarAdvice {

	boolean needHideTitleView(Fragment fragment);

	View getCustomConversationListTitle(Fragment fragment, Context context, LayoutInflater inflater);

	void setCustomTitleProgressBar(Fragment fragment, View titleView, boolean isShow);

	boolean needHideNullNetWarn(Fragment fragment);
}
