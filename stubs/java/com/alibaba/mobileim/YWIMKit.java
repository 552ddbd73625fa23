// Stand-in for the IM SDK type YWIMKit (outside code that can't be had). The kit object the app
// holds: one per logged-in user, built by IMSdkFacade through its non-public constructors, over the
// tree's own core (LoginChannel) and services.
package com.alibaba.mobileim;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.kit.ChattingActivity;
import com.alibaba.mobileim.kit.ConversationListFragment;

import unnamed.ChannelManager;
import unnamed.ContactManager;
import unnamed.IMSdkFacade;
import unnamed.LoginChannel;

public class YWIMKit {

	private final LoginChannel imCore;
	private final String appKey;
	private boolean enableNotification;
	private String appName;
	private int resId;
	private Intent notificationIntent;

	YWIMKit(YWAccountType type) {
		this.imCore = IMSdkFacade.createIMCore(type);
		this.appKey = null;
	}

	YWIMKit(String userId, String appKey) {
		this.imCore = IMSdkFacade.createIMCore(userId, appKey);
		this.appKey = appKey;
	}

	public LoginChannel getIMCore() {
		return imCore;
	}

	public IYWLoginService getLoginService() {
		return imCore.asLoginService();
	}

	public IYWConversationService getConversationService() {
		return imCore.getConversationService();
	}

	public ContactManager getContactService() {
		return imCore.getContactManager();
	}

	/** Unread messages over all of this user's conversations. */
	public int getUnreadCount() {
		return getConversationService().getAllUnreadCount();
	}

	/** Opens the chat with this user of the same app. */
	public Intent getChattingActivityIntent(String userId) {
		Intent intent = new Intent(ChannelManager.getApplication(), ChattingActivity.class);
		intent.putExtra(ChattingActivity.EXTRA_USER_ID, userId);
		intent.putExtra(ChattingActivity.EXTRA_APP_KEY, appKey);
		return intent;
	}

	/** The list of this user's conversations. */
	public Fragment getConversationFragment() {
		return ConversationListFragment.newInstance(imCore.getUserId(), appKey);
	}

	public void setEnableNotification(boolean enable) {
		this.enableNotification = enable;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public void setNotificationIntent(Intent intent) {
		this.notificationIntent = intent;
	}
}
