// Stand-in for the IM SDK type IContactCallback (outside code that can't be had).
package com.alibaba.mobileim.channel.event;

import com.alibaba.mobileim.channel.itf.mimsc.FriendRecommendItem;
import com.alibaba.mobileim.channel.itf.mimsc.UserChggroup;

import java.util.List;

public interface IContactCallback {

	void onAddContact(byte type, String contactId, String nick, String message, boolean dingdong);

	void onGroupInfoChanged(int cmdType, List<UserChggroup> groups, long groupVersion);

	void onRecommendFriend(List<FriendRecommendItem> items, boolean dingdong);
}
