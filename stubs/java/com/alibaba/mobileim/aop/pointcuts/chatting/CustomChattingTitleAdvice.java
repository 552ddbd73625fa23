// Stand-in for the IM SDK type CustomChattingTitleAdvice (outside code that can't be had).
package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import unnamed.Conversation;

/** The chat screen's title, made by the app. */
public interface CustomChattingTitleAdvice {

	View getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflater, Conversation conversation);

	boolean needHideTitleView(Fragment fragment, Conversation conversation);
}
