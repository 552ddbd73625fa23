/*
 * Handles the server reply to a request to block a contact. A reply carrying a CntRspAddblack with
 * return code 0, whose black id matches the held contact, leads to several steps: the contact is
 * re-typed in the cache and stored in the contacts table, its conversation is dropped, success
 * goes to the wrapped callback, and a change notice is posted to the contact manager on the main
 * thread. Every other reply becomes an error with code 11.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspAddblack;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.conversation.IConversationManager;

public class BlockContactCallback implements IWxCallback {

	private final IWxCallback callback;
	private WxAccount account;
	private Contact contact;
	private ContactsCache contactsCache;
	private AccountContactManager contactManager;

	public BlockContactCallback(WxAccount account,
			IWxCallback callback, Contact contact,
			ContactsCache contactsCache, AccountContactManager contactManager) {
		this.callback = callback;
		this.contact = contact;
		this.account = account;
		this.contactsCache = contactsCache;
		this.contactManager = contactManager;
		
	}

	@Override
	public void onSuccess(Object... results) {
		// Only a single CntRspAddblack result is accepted; null, empty or multi-element results
		// fall through to the failure report below.
		if (results != null && results.length == 1
				&& results[0] instanceof CntRspAddblack) {
			CntRspAddblack addback = (CntRspAddblack) results[0];
			if (addback.getRetcode() == 0) {
				
				if(IMChannel.This) {
					CrashReporter.debug("test", "加入黑名单成功");
				}
					
				String blackUserId = addback.getBlackId();
				// A null contact, or a black id different from the contact's lid, counts as
				// failure.
				if (contact != null && contact.getLid().equals(blackUserId)) {
					contactsCache.setContactType(contact, 5);
					DataBaseUtils.insert(IMChannel.of(),
							ContactsConstract.com3.This,
							account.getWXContext().getBindId(),
							contact.getContentValues());
                    IConversationManager conversationManager = account.getConversationManager();
					if(conversationManager != null) {
                        conversationManager.removeConversation(contact.getLid());
					}

					if (callback != null) {
						callback.onSuccess();
					}
					
					// Posting to the main looper makes the change notice run after this method
					// returns, and so after the wrapped callback's onSuccess.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						
						@Override
						public void run() {
							contactManager.onChange(1);
						}
					});
					
					return;
				}
			}
		}
		
		if(IMChannel.This) {
			CrashReporter.debug("test", "加入黑名单失败");
		}

		if (callback != null) {
			callback.onError(11, "");
		}

	}

	@Override
	public void onError(int code, String info) {
		if (callback != null) {
			callback.onError(code, info);
		}
	}

	@Override
	public void onProgress(int progress) {

	}

}
