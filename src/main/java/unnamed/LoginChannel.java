/*
 * A WxLoginService that hands itself out as an IYWLoginService and exposes the inherited tribe,
 * conversation, contact and login-state services by delegating to the parent. is(), I() and of()
 * are short aliases for these.
 */
package unnamed;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.tribe.IYWTribeService;

public class LoginChannel extends WxLoginService {
	/**
	 * Returns this same object typed as the interface; no wrapper is created.
	 */
	public IYWLoginService asLoginService() {
		return this;
	}
	@Override
	public IYWTribeService getTribeService() {
		return super.getTribeService();
	}
	protected LoginChannel(String userId) {
		super(userId);
	}
	protected LoginChannel() {
		super();
	}
	@Override
	public IYWConversationService getConversationService() {
		return super.getConversationService();
	}
	public ContactManager getContactManager() {
		return super.getContacts();
	}

	/** The contact service (blacklist, profiles, avatar clicks). */
	public ContactManager is() {
		return getContactManager();
	}

	/** The conversation service. */
	public IYWConversationService I() {
		return getConversationService();
	}

	/** The login state. */
	public YWLoginState of() {
		return getLoginState();
	}

}
