/*
 * Customizes IM message notifications. init turns notifications on in the IM kit and sets the app
 * name, the icon and the TabFramentActivity intent that a notification opens. The override methods
 * answer the SDK's per-message questions from three static flags. Because the flags are static, a
 * setter called on any instance changes the answers of every instance. By default, messages are
 * quiet, with no vibration or sound.
 */
package com.belmetix.android.chat;

import android.content.Intent;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.YWMessage;
import com.belmetix.android.R;
import com.belmetix.android.activity.TabFramentActivity;
import com.belmetix.android.app.ThisApp;

import unnamed.Conversation;
import unnamed.IMSdkFacade;

/**
 * 消息提醒自定义：包括提示音、震动等
 *
 */
public class NotificationInitHelper extends IMNotification {

    private static boolean mNeedQuiet = true;
    private static boolean mNeedVibrator = false;
    private static boolean mNeedSound = false;

    public NotificationInitHelper(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * Does nothing when IMSdkFacade has no kit yet, so it must run after the kit exists.
     */
    public static void init() {
        final YWIMKit imKit = (YWIMKit) IMSdkFacade.getIMKit();
        if (imKit != null) {
            // 设置消息提醒
            imKit.setEnableNotification(true);
            // 设置应用名称
            imKit.setAppName("车企人");
            // 设置消息提醒图标
            imKit.setResId(R.drawable.icon);
            // 设置点击通知后打开的页面
            Intent intent = new Intent(ThisApp.instance,TabFramentActivity.class);
            imKit.setNotificationIntent(intent);
        }
    }

    public void setNeedQuiet(boolean isEnable) {
        mNeedQuiet = isEnable;
    }

    public void setNeedVibrator(boolean isEnable) {
        mNeedVibrator = isEnable;
    }

    public void setNeedSound(boolean isEnable) {
        mNeedSound = isEnable;
    }

    /**
     * 获取通知栏提示
     */
    @Override
    public String getNotificationTips(Conversation conversation, YWMessage msg, int type) {
    	// Returns null for every message; no custom tip text is built.
    	return null;
    }

    /**
     * 是否需要静默通知，如果返回true，则没有提示音和通知栏提示，如果false，则有提示音和通知栏提示
     */
    @Override
    public boolean needQuiet(Conversation conversation, YWMessage msg) {
        // Ignores both the conversation and the message, so one setting covers every chat.
        return mNeedQuiet;
    }

    /**
     * 是否需要震动，如果返回true，则有震动，如果返回false，则没有震动
     */
    @Override
    public boolean needVibrator(Conversation conversation, YWMessage msg) {
        return mNeedVibrator;
    }
    
	/**
	 * 是否需要声音提醒，如果返回true，则有声音，如果返回false，则没有声音
	 */
	@Override
	public boolean needSound(Conversation conversation, YWMessage msg) {
		return mNeedSound;
	}
    
}
