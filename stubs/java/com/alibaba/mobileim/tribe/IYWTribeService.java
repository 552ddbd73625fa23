// Stand-in for the IM SDK type IYWTribeService (outside code that can't be had).
package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;
import java.util.List;
import unnamed.CreateTribeParam;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

public interface IYWTribeService {

	void getMembers(IWxCallback callback, long tribeId);

	void createTribe(IWxCallback callback, CreateTribeParam tribeObject);

	void setMemberRole(IWxCallback callback, long tribeId, String userId, int newRole);

	void disbandTribe(IWxCallback callback, long tribeId);

	void accept(IWxCallback callback, long id, String reason);

	void setTribeManager(IWxCallback callback, long id, String userId);

	void cancelTribeManager(IWxCallback callback, long id, String userId);

	void getTribeSystemMessages(IWxCallback callback);

	void updateTribeSystemMessage(YWMessage msg);

	void clearTribeSystemMessages();

	void modifyTribeUserNick(long id, String userId, String nick, String intro, IWxCallback mCallback);

	void blockAtMessage(YWTribe tribe, IWxCallback callback);

	void blockTribe(YWTribe tribe, IWxCallback callback);

	void getMySelfInfoInTribe(long tribeId, IWxCallback callback);

	void unblockAtMessage(YWTribe tribe, IWxCallback callback);

	void unblockTribe(YWTribe tribe, IWxCallback callback);

	void receiveNotAlertTribeMsg(YWTribe tribe, IWxCallback callback);

	void getTribesMsgRecSettingsFromServer(List<Long> tribeIds, int recType, IWxCallback callback);
}
