// Stand-in for the IM SDK type ITribeManager (outside code that can't be had).
package com.alibaba.mobileim.gingko.presenter.tribe;

import unnamed.AccountSession;
import com.alibaba.mobileim.gingko.model.tribe.ITribe;
import com.alibaba.mobileim.channel.event.IWxCallback;
import java.util.List;
import unnamed.LoginAccount;
import unnamed.TribeCache;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeCheckMode;

public interface ITribeManager {

	void quitTribe(long tribeId);

	void blockTribe(ITribe tribe, IWxCallback callback);

	void unblockTribe(ITribe tribe, IWxCallback callback);

	void receiveNotAlertTribeMsg(ITribe tribe, IWxCallback callback);

	void blockAtMessage(ITribe tribe, IWxCallback callback);

	void unblockAtMessage(ITribe tribe, IWxCallback callback);

	List<ITribe> getTribes();

	void syncTribes(IWxCallback callback);

	ITribe getTribeInfo(long tribeId, IWxCallback callback);

	void getLocalMembers(long tribeId, IWxCallback callback);

	void getMembers(long tribeId,IWxCallback callback);

	String getTribeShowName(long tribeId, String userId, IWxCallback callback);

	ITribe getSingleTribe(long tribeId);

	void addTribeListener(IYWTribeChangeListener listener);

	void removeTribeListener(IYWTribeChangeListener listener);

	void setTribeLoeaded(boolean isLoad);

	boolean isTribeLoaded();

	void closeTribe(long tribeId, IWxCallback callback);

	void setMemberLevel(long tribeId, String userId, int level, IWxCallback callback);

	void expelTribeMember(AccountSession account, IWxCallback cb, long tribeId, String userId);

	void agreeTribeInvite(AccountSession account, IWxCallback cb, Long tribeId, String fromId);

	String getTribeRole(String user, long tribeId);

	void createNormalTribe(IWxCallback cb, String name, String bulletin, List<String> userIds, int tribeType);

	void createTribe(IWxCallback cb, String name, String bulletin, List<String> userIds);

	void quitTribeFromServer(long tribeId, IWxCallback cb);

	void joinTribe(long tribeId, YWTribeCheckMode cMode, String checkWord, IWxCallback cb);

	void modifyTribeInfo(long tribeId, String tribeName, String tribeNotice,IWxCallback cb);

	void modifyTribeCheckMode(long tribeId, int checkMode, String checkWord, IWxCallback callback);

	void getTribeSystemMessages(IWxCallback callback, LoginAccount account);

	void updateTribeSystemMessage(YWMessage message);

	void clearTribeSystemMessages();

	void modifyTribeUserNick(long tribeId, String userId, String nickName, IWxCallback cb);

	void getMySelfInfoInTribe(long tribeId, IWxCallback cb);

	TribeCache getTribeCache();
}
