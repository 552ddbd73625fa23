// Stand-in for the IM SDK type IMNotification (outside code that can't be had).
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWMessage;

import unnamed.Conversation;

/** How the kit notifies a new message: the tip text, and whether it is quiet, vibrates or sounds. */
public abstract class IMNotification extends BaseAdvice {

	public IMNotification(Pointcut pointcut) {
		super(pointcut);
	}

	public abstract String getNotificationTips(Conversation conversation, YWMessage message, int type);

	public abstract boolean needQuiet(Conversation conversation, YWMessage message);

	public abstract boolean needVibrator(Conversation conversation, YWMessage message);

	public abstract boolean needSound(Conversation conversation, YWMessage message);
}
