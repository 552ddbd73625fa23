// Stand-in for the IM SDK type WXAPI (outside code that can't be had): the kit's process-wide entry.
package com.alibaba.mobileim;

import java.util.List;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.login.IYWConnectionListener;

import unnamed.ContactManager;
import unnamed.IMSdkFacade;

public class WXAPI {

	private static final WXAPI instance = new WXAPI();

	/** Takes every download and ends it with an error: no request leaves the process. */
	private final IFileManager fileManager = new IFileManager() {
		public void This(String url, String folder, String fileName, IWxCallback callback) {
			callback.onError(-1, "no network in this build");
		}

		public void This(YWMessage message, String folder, String fileName, IWxCallback callback) {
			callback.onError(-1, "no network in this build");
		}
	};

	public static WXAPI getInstance() {
		return instance;
	}

	/**
	 * The app's source of profiles for contacts of other apps. This app registers none, so chat
	 * titles fall back to the contact's own name or id.
	 */
	public IYWCrossContactProfileCallback getCrossContactProfileCallback() {
		return null;
	}

	/** The IM account logged in last (its long id, prefix and user id), or "" before any login. */
	public String getLoginUserId() {
		String id = IMSdkFacade.getCurrentAccountId();
		return id == null ? "" : id;
	}

	public String getLongLoginUserId() {
		return getLoginUserId();
	}

	/** The profiles are loaded from nowhere: the callback hears success at once. */
	public void loadContactInfo(List<String> userIds, IWxCallback callback) {
		callback.onSuccess();
	}

	/** No contact service runs in the stand-in: null, which callers treat as unavailable. */
	public ContactManager getContactService() {
		return null;
	}

	/** A contact the stand-in knows nothing of: null. */
	public IYWContact getWXIMContact(String userId) {
		return null;
	}

	public IFileManager getFileManager() {
		return fileManager;
	}

	/** The stand-in never connects, so a listener is never told anything. */
	public void addConnectionListener(IYWConnectionListener listener) {
	}

	public void removeConnectionListener(IYWConnectionListener listener) {
	}

	/** The conversation now on screen ("" for none): its new messages need no notification. */
	private volatile String topConversationId = "";

	public void setTopConversationId(String conversationId) {
		topConversationId = conversationId == null ? "" : conversationId;
	}
}
