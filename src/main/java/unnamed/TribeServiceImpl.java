/*
 * Implements the tribe service by forwarding calls to the ITribeManager of the current
 * LoginAccount, turning plain user names into account-prefixed, lower-cased ids on the way.
 * setAccount must run before most methods: it stores the account, its session and its manager, and
 * registers every listener from the listeners set on the new manager. Only getAllTribesFromServer
 * and getTribeFromServer fetch a missing manager lazily. getAllTribes returns null and getMembers
 * and the listener methods skip the manager while it is null, but the other methods call it
 * directly. Several operations wrap the caller's callback in ForwardingCallback, which reports
 * success as the single value 0.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.ITribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeCheckMode;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;
import com.alibaba.mobileim.gingko.presenter.tribe.TribeOperationMgr;
import com.alibaba.mobileim.tribe.IYWTribeService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 群服务接口实现
 */
public class TribeServiceImpl implements IYWTribeService {
	private ITribeManager tribeManager;
	private AccountSession accountSession;
	/**
	 * Listeners are held here, apart from any manager, so they survive account switches and are
	 * attached again in setAccount.
	 */
	private Set<IYWTribeChangeListener> listeners = new HashSet<IYWTribeChangeListener>();
	private LoginAccount loginAccount;
	public synchronized void setAccount(LoginAccount mAccount) {
		this.loginAccount = mAccount;
		accountSession = mAccount.getWXContext();
		tribeManager = loginAccount.getTribeManager();
		// Removing before adding keeps a listener from being registered twice when the new manager
		// already holds it.
		for (IYWTribeChangeListener listener : listeners) {
			tribeManager.removeTribeListener(listener);
			tribeManager.addTribeListener(listener);
		}
	}

	public void getAllTribesFromServer(final IWxCallback callback) {
		// Retries the account's manager when an earlier lookup gave null; with no account the call
		// does nothing and the callback is never invoked.
		if (tribeManager == null && loginAccount != null) {
			tribeManager = loginAccount.getTribeManager();
		}
		if (tribeManager != null) {
			tribeManager.syncTribes(callback);
		}

	}

	/**
	 * Returns null when there is no manager; otherwise returns a new list holding only the tribes
	 * whose getCacheType is 1. For example, tribes with cache types 1, 0 and 1 give a two-element
	 * list. The cast requires every ITribe from the manager to be a Tribe.
	 */
	public List<YWTribe> getAllTribes() {
		List<YWTribe> tribeList = null;
		if (tribeManager == null) {
			return null;
		}
		tribeList = new ArrayList<YWTribe>();
		List<ITribe> list = null;
		if (tribeManager != null) {
			list = tribeManager.getTribes();
			for (ITribe item : list) {
				if (((Tribe) item).getCacheType() == 1) {
					tribeList.add(item);
				}
			}

		}
		return tribeList;
	}

	public void getTribeFromServer(IWxCallback callback, long longId) {
		if (tribeManager == null && loginAccount != null) {
			tribeManager = loginAccount.getTribeManager();
		}
		if (tribeManager != null) {
			tribeManager.getTribeInfo(longId, callback);
		}

	}

	/**
	 * Unwraps the manager's result so the caller's onSuccess receives the member list as its only
	 * argument instead of the whole result array; result[0] must be a List.
	 */
	public void getMembersFromServer(final IWxCallback callback, long longId) {
		tribeManager.getMembers(longId, new IWxCallback() {

			@Override
			public void onSuccess(Object... result) {
				if ( callback != null )
					callback.onSuccess((List) result[0]);
			}

			@Override
			public void onProgress(int progress) {
				if ( callback != null )
					callback.onProgress(progress);
			}

			@Override
			public void onError(int errCode, String description) {
				if ( callback != null )
					callback.onError(errCode, description);
			}
		});
	}

	public void exitFromTribe(IWxCallback callback, long tribeId) {
		tribeManager.quitTribeFromServer(tribeId, callback);
	}
	/**
	 * 创建群
	 * @param userList
	 *            可为空或空list
	 */
	public void createTribe(IWxCallback callback, String listName, String topic, List<String> userList) {
		// The user list goes through toUserIds, so a null or empty list becomes an empty list.
		tribeManager.createTribe(callback, listName, topic,toUserIds(userList));
	}

	public void inviteMembers(IWxCallback callback, long tribeId, List<String> memberInviteList) {
		// In settings mode 0 the invite list is passed as given; in any other mode each name is
		// first prefixed and lower-cased by toUserIds.
		if(accountSession.getSettings().getMode() == 0) {
			TribeOperationMgr.This(accountSession, new ForwardingCallback(callback), tribeId, memberInviteList);
		} else {
			TribeOperationMgr.This(accountSession, new ForwardingCallback(callback), tribeId,toUserIds(memberInviteList));
		}
	}

	public void joinTribe(IWxCallback callback, long tribeId) {
		// The short form joins with NO_VERIFICATION and an empty answer.
		tribeManager.joinTribe(tribeId, YWTribeCheckMode.NO_VERIFICATION, "", new ForwardingCallback(callback));
	}
	
	public void joinTribe(IWxCallback callback, long tribeId, YWTribeCheckMode checkMode, String answer) {
		tribeManager.joinTribe(tribeId, checkMode, answer, new ForwardingCallback(callback));
	}

	public void expelMember(IWxCallback callback, long tribeId, String memberId) {
		tribeManager.expelTribeMember(accountSession, callback, tribeId,toUserId(memberId));
	}

	public void modifyTribeInfo(IWxCallback callback, long tribeId, String listName, String topic) {
		tribeManager.modifyTribeInfo(tribeId, listName, topic, callback);
	}
	public void modifyTribeCheckMode(IWxCallback callback,long tribeId ,int checkMode, String question) {
		tribeManager.modifyTribeCheckMode(tribeId,checkMode,question, callback);
	}
	public void modifyTribeCheckMode(IWxCallback callback, long tribeId, YWTribeCheckMode checkMode, String question) {
		// Passes the enum's type value to the int overload.
		modifyTribeCheckMode(callback,tribeId,checkMode.type,question);
	}

	public YWTribe getTribe(long tribeId) {
		return tribeManager.getSingleTribe(tribeId);
	}
	
	/**
	 * Always returns a new list, empty for null or empty input; each entry goes through toUserId,
	 * so null or empty entries are kept as they are.
	 */
	private List<String> toUserIds(List<String> userList) {
		List<String> tmp = new ArrayList<>();
		if (userList == null || userList.isEmpty()) {
			return tmp;
		}
		for (String user : userList) {
			tmp.add(toUserId(user));
		}
		return tmp;
	}
	/**
	 * 给非空用户名加上当前账号的前缀，并转为小写
	 */
	private String toUserId(String user) {
		// If mine() returns a prefix P, "Alice" becomes P + "alice"; null and "" come back
		// unchanged. loginAccount must already be set.
		return TextUtils.isEmpty(user) ? user :(loginAccount.mine() + user.toLowerCase());
	}

	/**
	 * Passes errors and progress through unchanged but replaces the success result with the single
	 * value 0, so callers learn only that the operation succeeded. A null inner callback turns
	 * every event into a no-op.
	 */
	static class ForwardingCallback implements IWxCallback {
		private IWxCallback callback;
		public ForwardingCallback(IWxCallback callback) {
			this.callback = callback;
		}
		@Override
		public void onSuccess(Object... result) {
			if ( callback != null )
				callback.onSuccess(0);
		}

		@Override
		public void onError(int errCode, String description) {
			if ( callback != null )
				callback.onError(errCode, description);
		}

		@Override
		public void onProgress(int progress) {
			if ( callback != null )
				callback.onProgress(progress);
		}

	}
	
	/**
	 * Removing first keeps both the set and the manager free of duplicates. The listener is kept
	 * even with no manager, so setAccount can register it later.
	 */
	public void addTribeListener(IYWTribeChangeListener listener) {
		if ( listener != null ) {
			removeTribeListener(listener);
			listeners.add(listener);
			if (tribeManager != null) {
				tribeManager.addTribeListener(listener);
			}
			CrashReporter.d("YWTribeManagerImpl", "addTribeListener listener=" + listener + " totalSize=" + listeners.size());			
		}
	}
	/**
	 * Removes the listener from both the set and the current manager; null listeners are ignored.
	 */
	public void removeTribeListener(IYWTribeChangeListener listener) {
		if ( listener != null) {
			listeners.remove( listener);
			if ( tribeManager != null ) {
				tribeManager.removeTribeListener(listener);
			}
			CrashReporter.d("YWTribeManagerImpl", "removeTribeListener listener=" + listener + " totalSize=" + listeners.size());
		}
	}
	@Override
	public void getMembers(IWxCallback callback, long tribeId) {
		// Reads members from local storage; with no manager the callback is never called.
		if ( tribeManager != null )
			tribeManager.getLocalMembers(tribeId, callback);
	}
	@Override
	public void createTribe(IWxCallback callback, CreateTribeParam tribeObject) {
		// Only these two tribe types are handled; any other type does nothing and never calls
		// back. For CHATTING_TRIBE the given member ids are not used: an empty list and a final 0
		// are passed instead.
		if (tribeObject.getTribeType() == YWTribeType.CHATTING_GROUP) {
			tribeManager.createTribe(callback, tribeObject.getTribeName(), tribeObject.getNotice(),toUserIds(tribeObject.getMemberIds()));
		} else if (tribeObject.getTribeType() == YWTribeType.CHATTING_TRIBE) {
			tribeManager.createNormalTribe(callback, tribeObject.getTribeName(), tribeObject.getNotice(),toUserIds(new ArrayList<String>()), 0);
		}
	}
	@Override
	public void setMemberRole(IWxCallback callback, long tribeId, String userId, int newRole) {
		tribeManager.setMemberLevel(tribeId, toUserId(userId), newRole, callback);
	}
	@Override
	public void disbandTribe(IWxCallback callback, long tribeId) {
		tribeManager.closeTribe(tribeId, callback);
	}
	@Override
	public void accept(IWxCallback callback, long id, String reason) {
		tribeManager.agreeTribeInvite(accountSession, callback, id, toUserId(reason));
		
	}
	@Override
	public void setTribeManager(IWxCallback callback, long id, String userId) {
		// Sets level 2, while cancelTribeManager sets 3; setMemberRole passes whatever level the
		// caller supplies.
		tribeManager.setMemberLevel(id, toUserId(userId), 2, callback);
		
	}
	@Override
	public void cancelTribeManager(IWxCallback callback, long id, String userId) {
		tribeManager.setMemberLevel(id, toUserId(userId), 3, callback);
	}
	@Override
	public void getTribeSystemMessages(IWxCallback callback) {
		tribeManager.getTribeSystemMessages(callback, loginAccount);
	}
	@Override
	public void updateTribeSystemMessage(YWMessage msg) {
		tribeManager.updateTribeSystemMessage(msg);
	}
	@Override
	public void clearTribeSystemMessages() {
		tribeManager.clearTribeSystemMessages();
	}

	@Override
	public void modifyTribeUserNick(long id, String userId, String nick, String intro, IWxCallback mCallback) {
		// Ensures the nick begins with the prefix NickUtils gives for userId and adds it only when
		// it is missing, so repeated edits do not stack it; nick must not be null.
		String prefix = NickUtils.getNickPrefix(userId);
		if(!nick.startsWith(prefix)){
			nick = prefix + nick;
		}
		tribeManager.modifyTribeUserNick(id,nick,intro,mCallback);
	}
	@Override
	public void blockAtMessage(YWTribe tribe, IWxCallback callback) {
		// These casts require the YWTribe to also be an ITribe.
		tribeManager.blockAtMessage((ITribe)tribe, callback);
	}
	
	@Override
	public void blockTribe(YWTribe tribe, IWxCallback callback) {
		tribeManager.blockTribe((ITribe)tribe, callback);
	}
	
	@Override
	public void getMySelfInfoInTribe(long tribeId, IWxCallback callback) {
		tribeManager.getMySelfInfoInTribe(tribeId, callback);
	}
	@Override
	public void unblockAtMessage(YWTribe tribe, IWxCallback callback) {
		tribeManager.unblockAtMessage((ITribe)tribe, callback);
	}
	@Override
	public void unblockTribe(YWTribe tribe, IWxCallback callback) {
		tribeManager.unblockTribe((ITribe)tribe, callback);
		
	}
	
	@Override
	public void receiveNotAlertTribeMsg(YWTribe tribe, IWxCallback callback) {
		tribeManager.receiveNotAlertTribeMsg((ITribe)tribe, callback);
	}
	
	@Override
	public void getTribesMsgRecSettingsFromServer(List<Long> tribeIds, int recType, IWxCallback callback) {
		// Goes through ContactGroupLoader's singleton rather than the manager, so it needs only
		// loginAccount.
		ContactGroupLoader.getInstance().fetchTribeContacts(loginAccount, tribeIds, recType, callback);
	}
	public ITribeManager getTribeManager() {
		return tribeManager;
	}
}
